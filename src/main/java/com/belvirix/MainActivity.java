/*
 * Shows one novel's detail text to an admin and offers update and delete actions for it. onCreate
 * reads n_id and n_title from the launching intent, titles the screen, wires both floating
 * buttons, then starts Task_novel, which posts the id to the server and fills the n_* fields from
 * the JSON reply. The update button forwards those fields to Update_novel. The delete button asks
 * for confirmation and runs Task_delete, which on status "1" replaces this screen with Admin_home.
 * Both tasks hand their outcome from the background thread to the UI thread through the shared
 * status1 and message1 fields.
 */
package com.belvirix;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Keys read from the server's JSON replies; the n_* constants name the novel_* keys of the
     * detail response.
     */
    private static final String status = "status";
    private static final String message = "message";
    private static final String n_id = "novel_id";
    private static final String n_title = "novel_title";
    private static final String n_author = "novel_author";
    private static final String n_detail = "novel_detail";
    private static final String n_reating = "novel_reating";
    /**
     * Id and title come first from the intent and are then overwritten by Task_novel; author and
     * detail stay null until that reply arrives, so an update press before then forwards nulls.
     */
    String n_id1,n_title1,n_author1,n_detail1,n_reating1;
    TextView tv_detail;
    /**
     * Outcome of the most recent task: "1" means success, and any other value makes onPostExecute
     * toast message1; the defaults stand when no reply could be read.
     */
    String status1="0",message1="Try Again";

    /**
     * Request bodies for the detail fetch and the delete; each is reused across runs, and put
     * replaces any earlier "n_id" value.
     */
    JSONObject user_data=new JSONObject();
    JSONObject delete_data=new JSONObject();
    SessionManager session;
    HashMap<String,String> user_detail=new HashMap<String,String>();
    int flag=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires extras holding "n_id" and "n_title"; getExtras returns null for an intent
        // without extras, and the getString calls would then throw.
        Bundle b=getIntent().getExtras();
        n_id1=b.getString("n_id");
        n_title1=b.getString("n_title");
        setTitle(n_title1);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar, so it shows the title set above.
        setSupportActionBar(toolbar);

        FloatingActionButton fab_update = findViewById(R.id.update);
        fab_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Carries the values last loaded by Task_novel under the four keys Update_novel
                // reads; n_reating1 is not passed on.
                Bundle b=new Bundle();
                b.putString("n_id",n_id1);
                b.putString("n_title",n_title1);
                b.putString("n_author",n_author1);
                b.putString("n_detail",n_detail1);
                Intent i_update=new Intent(MainActivity.this,Update_novel.class);
                i_update.putExtras(b);
                startActivity(i_update);
            }
        });
        FloatingActionButton fab_delete = findViewById(R.id.delete);
        fab_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this);
                builder.setIcon(R.drawable.delete);
                builder.setTitle("Alert");
                builder.setMessage("Do you want to Delete ?");
                // The delete request is sent only from the Yes button, never directly from the
                // floating button.
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        try {
                            // The id must be in delete_data before the task starts, because
                            // doInBackground serialises that object as the request body.
                            delete_data.put("n_id",n_id1);
                            // An AsyncTask instance can execute only once, so each confirmation
                            // builds a new one.
                            Task_delete t_delete=new Task_delete();
                            t_delete.execute();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
                // Doing nothing here is enough to cancel, since the dialog dismisses itself when a
                // button is pressed.
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });

                AlertDialog dialog=builder.create();
                dialog.show();
            }
        });
        tv_detail=findViewById(R.id.tv_detail);
        session=new SessionManager(getApplicationContext());
        // Loads the stored user details map through SessionManager.
        user_detail=session.getUserDetails();
        Task_novel t_novel=new Task_novel();
        // n_id1 is passed as a parameter, but doInBackground reads the field n_id1 directly rather
        // than arg0.
        t_novel.execute(n_id1);

    }
    /**
     * Posts delete_data to delete_novel.php off the UI thread and routes to Admin_home on status
     * "1", or toasts the server's message otherwise.
     */
    class Task_delete extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... arg0) {
            try {
                Log.i("data", user_data.toString());
                Postdata p_delete = new Postdata();
                String data_user = p_delete.post(Url_info.main_url
                                + "delete_novel.php",
                        delete_data.toString());
                // The reply must be a JSON object with string "status" and "message"; a non-JSON
                // body or a missing key throws and is caught below.
                JSONObject jobj_user = new JSONObject(data_user);
                status1 = jobj_user.getString(status);
                message1 = jobj_user.getString(message);
            } catch (Exception e) {
                // Any failure, from the network or from parsing, resets both fields, so
                // onPostExecute shows "Try Again".
                status1 = "0";
                message1 = "Try Again";
                e.printStackTrace();
            }


            // The return value is ignored; the outcome travels through status1 and message1, which
            // onPostExecute reads on the UI thread after this returns.
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            if (status1.equals("1")) {
                Intent i_home = new Intent(MainActivity.this,Admin_home.class);
                // Finishing first removes this screen from the back stack, so Back from Admin_home
                // does not reopen the deleted novel.
                finish();
                startActivity(i_home);
            } else {
                Toast.makeText(getApplicationContext(), message1, Toast.LENGTH_LONG).show();
            }

            // Runs in both branches, so the dialog shown in onPreExecute is always closed.
            progressDialog.dismiss(); //dismis dialog
            super.onPostExecute(result);
        }

        //progrss dialog
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setIndeterminate(false);
            // Not cancelable, so the user cannot dismiss it and act on the screen until the reply
            // is handled.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Creating Account...");
            progressDialog.show();
            super.onPreExecute();
        }
    }
    /**
     * Fetches the novel's details from the server by id and shows the detail text, or toasts the
     * server's message on failure.
     */
    class Task_novel extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... arg0) {
            try {
                user_data.put("n_id",n_id1);

            } catch (JSONException e) {
                e.printStackTrace();
            }


            try {
                Postdata g = new Postdata();
                String data = g.post(Url_info.main_url
                                + "fatch_admin_novel_detail.php",
                        user_data.toString());

                JSONObject jobj_novel = new JSONObject(data);
                status1 = jobj_novel.getString(status);
                // Only a "1" status replaces the fields; otherwise only the server's message is
                // kept for the toast.
                if (status1.equals("1")) {
                    // The server's values overwrite the id and title that came from the intent.
                    n_id1= jobj_novel.getString(n_id);
                    n_title1=jobj_novel.getString(n_title);
                    n_author1=jobj_novel.getString(n_author);
                    n_detail1=jobj_novel.getString(n_detail);
                    n_reating1=jobj_novel.getString(n_reating);
                } else {
                    message1 = jobj_novel.getString(message);
                }

            } catch (Exception e) {
                status1 = "0";
                message1 = "Try Again";
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            if (status1.equals("1")) {
                // The detail is stored as HTML, so Html.fromHtml renders it as styled text in the
                // view.
                tv_detail.setText(Html.fromHtml(n_detail1));
            } else {
                Toast.makeText(getApplicationContext(), message1, Toast.LENGTH_LONG).show();
            }

            progressDialog.dismiss(); //dismis dialog
            super.onPostExecute(result);
        }

        //progrss dialog
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage("Load Areas...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }
    }

}
