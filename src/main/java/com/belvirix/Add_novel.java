/*
 * Lets a signed-in user submit a new novel with a title, an author and a write-up. A button click
 * checks the three fields and fills the shared user_data object, including the session's user_id.
 * It then starts Task_add, which posts that JSON to add_novel.php on a worker thread and stores
 * the reply's status and message in fields. Back on the UI thread, status "1" closes this screen
 * and opens Admin_home; any other status shows the message as a toast.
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

public class Add_novel extends AppCompatActivity {

    SessionManager session;
    private static final String status = "status";
    private static final String message = "message";
    /**
     * These start as "0" and "Try Again", so a first submit that throws before the reply is parsed
     * takes the toast branch with this generic text.
     */
    String status1 = "0";
    String message1 = "Try Again";
    /**
     * One object is reused across submits; each put replaces the same four keys, so the body
     * always carries the latest form values.
     */
    JSONObject user_data = new JSONObject();
    EditText et_title, et_author, et_writeup;
    String n_title1, n_author, n_writup;
    Button btn_submit;
    HashMap<String, String> user_detail = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_novel);
        et_title = findViewById(R.id.et_title);
        et_author = findViewById(R.id.et_author);
        et_writeup = findViewById(R.id.et_writeup);
        btn_submit = findViewById(R.id.btn_submit);
        session = new SessionManager(getApplicationContext());
        // The session details supply the user_id sent as u_id with each novel.
        user_detail = session.getUserDetails();

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                n_title1 = et_title.getText().toString().trim();
                n_author = et_author.getText().toString().trim();
                // The write-up is sent as HTML built from the editor's styled text, while title
                // and author are trimmed plain text.
                n_writup = Html.toHtml(et_writeup.getText());

                if (n_title1.equals("")) {
                    et_title.setError("Enter Name");
                } else if (n_author.equals("")) {
                    et_author.setError("Enter Author");
                } else if (et_writeup.getText().toString().trim().equals("")) {
                    et_writeup.setError("Please Write Something");

                } else {
                    try {
                        user_data.put("title", n_title1);
                        user_data.put("author", n_author);
                        user_data.put("writup", n_writup);
                        user_data.put("u_id", user_detail.get("user_id"));

                        // A new task is built for each submit because an AsyncTask instance can be
                        // executed only once.
                        Task_add t_add = new Task_add();
                        t_add.execute();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    class Task_add extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Add_novel.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Creating Account...");
            progressDialog.show();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Log.i("data", user_data.toString());
                Postdata p_add = new Postdata();
                // This is a blocking POST of the JSON text on the worker thread. If the reply is
                // not a JSON object with status and message strings, the catch leaves both fields
                // unchanged.
                String data_user = p_add.post(Url_info.main_url + "add_novel.php", user_data.toString());
                JSONObject jobj_user = new JSONObject(data_user);
                status1 = jobj_user.getString(status);
                // A status of "1" means success. The server message is read on either status.
                message1 = jobj_user.getString(message);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // This runs on the UI thread after doInBackground and reads the fields that
            // doInBackground set.
            if (status1.equals("1")) {
                Intent i_home = new Intent(Add_novel.this, Admin_home.class);
                finish();
                startActivity(i_home);
            } else {
                Toast.makeText(getApplicationContext(), message1, Toast.LENGTH_LONG).show();
            }
            // The dialog is dismissed on both branches, because it cannot be cancelled by the
            // user.
            progressDialog.dismiss();
            super.onPostExecute(result);
        }
    }
}
