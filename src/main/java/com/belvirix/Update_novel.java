/*
 * Edits a novel's title, author and text and saves them through the server. The starting values
 * arrive in intent extras from MainActivity's update button, and the stored HTML detail is
 * rendered into the text field. On a button press the fields are read, the text is converted back
 * to HTML, and after validation user_data gets the title, author, text, id and session user id.
 * Task_update then posts it to update_novel.php. On status "1" this screen closes and MainActivity
 * opens with the novel id, so it fetches fresh details.
 */
package com.belvirix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Update_novel extends AppCompatActivity {

    private static final String status = "status";
    private static final String message = "message";
    EditText et_title,et_author,et_writeup;
    /**
     * n_writup1 holds the detail as HTML, both when it arrives in the intent and after conversion
     * on update.
     */
    String n_id1,n_title1,n_author1,n_writup1;
    Button btn_update;
    String status1="0",message1="Try Again";

    JSONObject user_data=new JSONObject();
    SessionManager session;
    HashMap<String,String> user_detail=new HashMap<String,String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_novel);
        et_title=findViewById(R.id.et_title);
        et_author=findViewById(R.id.et_author);
        et_writeup=findViewById(R.id.et_writeup);
        btn_update=findViewById(R.id.btn_update);
        session=new SessionManager(getApplicationContext());
        user_detail=session.getUserDetails();
        // Requires extras; getExtras returns null for an intent without any, and the getString
        // calls below would then throw.
        Bundle b=getIntent().getExtras();
        n_id1=b.getString("n_id");
        n_title1=b.getString("n_title");
        n_author1=b.getString("n_author");
        n_writup1=b.getString("n_detail");
        et_title.setText(n_title1);
        et_author.setText(n_author1);
        // The detail comes as HTML; the form shows its text, which Html.toHtml turns back on update.
        et_writeup.setText(Html.fromHtml(n_writup1));



        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                n_title1=et_title.getText().toString().trim();
                n_author1=et_author.getText().toString().trim();
                // Converted before validation, but the emptiness test below uses the trimmed plain
                // text rather than this HTML string.
                n_writup1= Html.toHtml(et_writeup.getText());
                // The checks run in order and only the first failing field shows an error.
                if(n_title1.equals("")){
                    et_title.setError("Enter Name");
                }else if(n_author1.equals("")){
                    et_author.setError("Enter Author");
                }else if(et_writeup.getText().toString().trim().equals("")){
                    et_writeup.setError("Please Write Something");
                }else {
                    try {
                        // The request keys are "title", "author", "writup", "n_id" and "u_id"; put
                        // replaces any values from an earlier press.
                        user_data.put("title", n_title1);
                        user_data.put("author", n_author1);
                        user_data.put("writup",n_writup1);
                        user_data.put("n_id",n_id1);
                        // The user id comes from the session's "user_id" entry read in onCreate.
                        user_data.put("u_id",user_detail.get("user_id"));
                        Task_update t_update=new Task_update();
                        // A new task is built on each valid press, because an AsyncTask instance
                        // can execute only once.
                        t_update.execute();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Posts user_data to update_novel.php off the UI thread and reopens the detail screen on
     * status "1", or toasts the server's message otherwise.
     */
    class Task_update extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... arg0) {
            try {
                Log.i("data", user_data.toString());
                Postdata p_update = new Postdata();
                String data_user = p_update.post(Url_info.main_url
                                + "update_novel.php",
                        user_data.toString());
                JSONObject jobj_user = new JSONObject(data_user);
                status1 = jobj_user.getString(status);
                message1 = jobj_user.getString(message);
            } catch (Exception e) {
                // On failure status1 and message1 keep their previous values, which are "0" and
                // "Try Again" on a first attempt.
                e.printStackTrace();
            }


            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            if (status1.equals("1")) {
                Intent i_detail = new Intent(Update_novel.this,MainActivity.class);
                // Only the id is passed; MainActivity's Task_novel fetches the rest from the
                // server by that id.
                i_detail.putExtra("n_id",n_id1);
                // Finishing first drops the edit form from the back stack, so Back from the
                // reopened detail screen skips it.
                finish();
                startActivity(i_detail);
            } else {
                Toast.makeText(getApplicationContext(), message1, Toast.LENGTH_LONG).show();
            }

            progressDialog.dismiss(); //dismis dialog
            super.onPostExecute(result);
        }

        //progrss dialog
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Update_novel.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Creating Account...");
            progressDialog.show();
            super.onPreExecute();
        }
    }
}
