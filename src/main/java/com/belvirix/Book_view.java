/*
 * Shows one novel's detail and lets a signed-in reader like it or add it to favourites. onCreate
 * takes the novel id and title from the starting intent and reads the user id from the session. It
 * then wires the two buttons and starts Task_novel, which posts the ids and fills the text and
 * both button icons. A button click builds its JSON payload and runs Task_like or Task_fev. When
 * either succeeds, it reruns Task_novel so the icons show the server's new state. All three tasks
 * share status1 and message1, and a reader who is not signed in is sent to User_login instead.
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
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Book_view extends AppCompatActivity {

    /**
     * like_status1 and fev_status1 hold "1" or "0" as returned by the detail request. The click
     * handlers branch on them to choose between adding and asking to remove, and do neither while
     * no detail has loaded.
     */
    String n_id1,n_title1,n_detail1,n_author1,like_status1,fev_status1;
    TextView tv_detail;
    /**
     * Session result from checkLogin. When it is 0, the user id becomes "0". The click handlers
     * act only when it is 1 and send every other value to the login screen.
     */
    int flag=0;
    /**
     * JSON keys of the server responses. When status is "1", the detail response must carry all
     * six novel and status keys, or getString throws and the load counts as failed.
     */
    private static final String status="status";
    private static final String message="message";
    private static final String n_id="novel_id";
    private static final String n_title="novel_title";
    private static final String n_detail="novel_detail";
    private static final String n_author="novel_author";
    private static final String like_status="like_status";
    private static final String fev_status="fev_status";
    /**
     * All three tasks write these from the background thread and read them in onPostExecute. If
     * the request or parsing throws, they are set back to "0" and "Try Again".
     */
    String status1="0",message1="Try Again";
    /**
     * The signed-in user's id from the session, or "0" without a session. It is sent with every
     * request.
     */
    String u_id1;
    SessionManager session;

    /**
     * Request bodies, one per endpoint, reused across runs. Each put replaces the same key, so no
     * value from an earlier click lingers.
     */
    JSONObject user_data =new JSONObject();
    JSONObject like_data =new JSONObject();
    JSONObject fev_data =new JSONObject();

    HashMap<String, String> user_detail = new HashMap<>();

    FloatingActionButton like,fev;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras is null when the intent carries no extras, and getString would then throw.
        // Callers must therefore pass n_id and n_title, as the list adapters do.
        Bundle b=this.getIntent().getExtras();
        n_id1=b.getString("n_id");
        n_title1=b.getString("n_title");
        this.setTitle(n_title1);
        setContentView(R.layout.book_view);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
// get session data
        session = new SessionManager(getApplicationContext());
        // Read only here, so a later sign-in does not change flag while this activity instance
        // lives.
        flag=session.checkLogin();
        if (flag==0) {
            u_id1="0";
        }
        else {
            user_detail=session.getUserDetails();
            u_id1 = user_detail.get("user_id");
        }

        like=findViewById(R.id.like);
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flag==1) {
                    // The payload status is the current state. Sending "0" while the novel is not
                    // liked asks the server to add the like.
                    if ("0".equals(like_status1)) {
                        try {
                            like_data.put("n_id", n_id1);
                            like_data.put("u_id", u_id1);
                            like_data.put("status", "0");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Task_like t_like=new Task_like();
                        t_like.execute();
                    }
                    else if (like_status1 != null) {
// ask before removing the like
                        AlertDialog.Builder builder = new AlertDialog.Builder(Book_view.this);
                        builder.setIcon(R.drawable.delete);
                        builder.setTitle("Alert");
                        builder.setMessage("Do you want to Dislike ?");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    like_data.put("n_id", n_id1);
                                    like_data.put("u_id", u_id1);
                                    like_data.put("status", "1");
                                    // The task is created inside the Yes listener, so closing the
                                    // dialog any other way sends no request.
                                    Task_like t_like=new Task_like();
                                    t_like.execute();


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();



                    }
                }
                else {
                    // Not signed in: open User_login with flag "2" plus this novel's id and title.
                    // finish() then removes this screen from the back stack.
                    Bundle b=new Bundle();
                    b.putString("flag","2");
                    b.putString("n_id",n_id1);
                    b.putString("n_title",n_title1);
                    Intent i_login=new Intent(Book_view.this,User_login.class);
                    i_login.putExtras(b);
                    startActivity(i_login);
                    finish();
                }
            }
        });

        fev=findViewById(R.id.fev);
        fev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flag==1) {
                    // Same scheme as the like button, but built in fev_data and posted by
                    // Task_fev.
                    if ("0".equals(fev_status1)) {
                        try {
                            fev_data.put("n_id", n_id1);
                            fev_data.put("u_id", u_id1);
                            fev_data.put("status", "0");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Task_fev t_fev=new Task_fev();
                        t_fev.execute();
                    }
                    else if (fev_status1 != null) {
// do you want to remove from list
                        AlertDialog.Builder builder = new AlertDialog.Builder(Book_view.this);
                        builder.setIcon(R.drawable.delete);
                        builder.setTitle("Alert");
                        builder.setMessage("Do you want to Remove From Favoritelist ?");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    fev_data.put("n_id", n_id1);
                                    fev_data.put("u_id", u_id1);
                                    // Status "1" asks the server to remove the favourite, matching
                                    // the like button's removal.
                                    fev_data.put("status", "1");
                                    Task_fev t_fev=new Task_fev();
                                    t_fev.execute();


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();



                    }
                }
                else {
                    // The same login redirect as the like button, with the same three extras.
                    Bundle b=new Bundle();
                    b.putString("flag","2");
                    b.putString("n_id",n_id1);
                    b.putString("n_title",n_title1);
                    Intent i_login=new Intent(Book_view.this,User_login.class);
                    i_login.putExtras(b);
                    startActivity(i_login);
                    finish();
                }
            }
        });


        tv_detail=findViewById(R.id.tv_detail);

        // Runs on every open. The argument is not read, because doInBackground takes n_id1 and
        // u_id1 from the fields.
        Task_novel t_novel=new Task_novel();
        t_novel.execute(n_id1);

    }


    /**
     * Posts fev_data to add or remove the favourite. On status "1" it reruns Task_novel to
     * refresh the icons; otherwise it toasts the server's message.
     */
    class Task_fev extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        /**
         * Runs off the main thread. On status "1", message1 keeps whatever an earlier task left,
         * which goes unused because success shows no toast.
         */
        protected String doInBackground(String... strings) {
            String data;
            try {
                Postdata g = new Postdata();
                data = g.post(Url_info.main_url+"add_tofev.php", fev_data.toString());

                JSONObject jobj_novel = new JSONObject(data);
                status1 = jobj_novel.getString(status);
                if (status1.equals("1")) {

                }
                else {
                    message1 = jobj_novel.getString(message);
                }
            } catch (Exception e) {
                // Network errors, unparsable JSON and a missing status key all end here as the
                // generic failure.
                status1 = "0";
                message1 = "Try Again";
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if(status1.equals("1")){
                Task_novel t_novel=new Task_novel();
                // The reload shows its own progress dialog, and this task's dialog is dismissed
                // just below, so the user sees the detail refresh.
                t_novel.execute();

            }
            else {
                Toast.makeText(getApplicationContext(),message1, Toast.LENGTH_LONG).show();

            }
            progressDialog.dismiss();
            super.onPostExecute(result);
        }
        @Override
        protected void onPreExecute() {
            progressDialog =new ProgressDialog(Book_view.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage("Add To Favorite");
            // Not cancelable, so the user cannot click again until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

    }



    /**
     * Posts like_data to add or remove the like. Success reloads the detail and failure toasts
     * the server's message, as in Task_fev.
     */
    class Task_like extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        protected String doInBackground(String... strings) {
            String data;
            try {
                Postdata g = new Postdata();
                data = g.post(Url_info.main_url+"add_like.php", like_data.toString());

                JSONObject jobj_novel = new JSONObject(data);
                status1 = jobj_novel.getString(status);
                // message is read even on success. A response without it throws and is reported as
                // "Try Again", even after the server accepted the like.
                message1 = jobj_novel.getString(message);
            } catch (Exception e) {
                status1 = "0";
                message1 = "Try Again";
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if(status1.equals("1")){
                Task_novel t_novel=new Task_novel();
                t_novel.execute();

            }
            else {
                Toast.makeText(getApplicationContext(),message1, Toast.LENGTH_LONG).show();

            }
            progressDialog.dismiss();
            super.onPostExecute(result);
        }
        @Override
        protected void onPreExecute() {
            progressDialog =new ProgressDialog(Book_view.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage("Load Areas...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

    }

    class Task_novel extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        protected String doInBackground(String... strings) {
// fetch the novel detail with this user's like and favorite status
            try {
                // Rebuilt on each run from the fields, so a reload after a like uses the id that
                // the previous load returned.
                user_data.put("n_id", n_id1);
                user_data.put("u_id", u_id1);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            String data;
            try {
                Postdata g = new Postdata();
                data = g.post(Url_info.main_url+"fatch_novel_detail.php", user_data.toString());

                JSONObject jobj_novel = new JSONObject(data);
                status1 = jobj_novel.getString(status);
                if (status1.equals("1")) {
                    // The server's id replaces the one from the intent, and later like and
                    // favourite payloads use it.
                    n_id1=jobj_novel.getString(n_id);
                    n_title1=jobj_novel.getString(n_title);
                    n_author1=jobj_novel.getString(n_author);
                    n_detail1=jobj_novel.getString(n_detail);
                    like_status1=jobj_novel.getString(like_status);
                    fev_status1=jobj_novel.getString(fev_status);

                }
                else {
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
            if(status1.equals("1")){
                // Any value other than "1" shows the not-liked icon; the favourite icon follows
                // the same rule.
                if (like_status1.equals("1")) {
                    like.setImageResource(R.drawable.liked);
                }
                else {
                    like.setImageResource(R.drawable.like);

                }
                if (fev_status1.equals("1")) {
                    fev.setImageResource(R.drawable.adeedtofev);

                }
                else {
                    fev.setImageResource(R.drawable.addtofev);
                }
                // Html.fromHtml renders the detail's markup instead of showing the tags as text.
                tv_detail.setText(Html.fromHtml(n_detail1));
            }
            else {
                Toast.makeText(getApplicationContext(),message1, Toast.LENGTH_LONG).show();

            }
            progressDialog.dismiss();
            super.onPostExecute(result);
        }
        @Override
        protected void onPreExecute() {
            progressDialog =new ProgressDialog(Book_view.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage("Load Areas...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

    }
}
