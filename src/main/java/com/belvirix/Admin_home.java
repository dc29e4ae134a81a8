/*
 * Acts as the home screen after login: it greets the session user and offers three tiles that open
 * Signup, Add_novel and All_novellist. On creation, Task_novel posts user_data to
 * fatch_novellist.php on a worker thread and fills five parallel lists from the reply's tbl_novel
 * array. On success, those lists feed a Custome_novellist_view1 adapter; otherwise the server's
 * message or "Try Again" appears as a toast. Tapping a row opens MainActivity with that novel's
 * id. The action_settings menu item logs out and sends the user to the device home screen.
 */
package com.belvirix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Admin_home extends AppCompatActivity {

    TextView tv_uname;
    LinearLayout lv_write, lv_view, lv_create;
    ListView lv_novellist;
    SessionManager session;
    Activity context;
    String status1 = "0";
    String message1 = "Try Again";
    /**
     * Nothing in this class fills this object, so the list request body is an empty JSON object.
     */
    JSONObject user_data = new JSONObject();
    /**
     * The five lists are parallel: index i in each holds one field of the i-th novel in the reply,
     * so a row position indexes every list alike.
     */
    ArrayList<String> n_id1 = new ArrayList<String>();
    ArrayList<String> n_title1 = new ArrayList<String>();
    ArrayList<String> n_detail1 = new ArrayList<String>();
    ArrayList<String> n_author1 = new ArrayList<String>();
    HashMap<String, String> user_detail = new HashMap<String, String>();
    ArrayList<String> n_like1 = new ArrayList<String>();

    private static final String status = "status";
    private static final String message = "message";

    /**
     * These are the JSON keys read from the reply: the array name and the per-novel field names.
     */
    private static final String tbl_novellist = "tbl_novel";
    private static final String n_id = "novel_id";
    private static final String n_title = "novel_title";
    private static final String n_author = "novel_author";
    private static final String n_detail = "novel_detail";
    private static final String n_like = "like";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_home);
        tv_uname = findViewById(R.id.tv_uname);
        lv_write = findViewById(R.id.lv_write);
        lv_view = findViewById(R.id.lv_view);
        lv_create = findViewById(R.id.lv_create);
        lv_novellist = findViewById(R.id.lv_novellist);

        context = this;

        session = new SessionManager(getApplicationContext());
        user_detail = session.getUserDetails();

        // The greeting uses the user_name stored in the session.
        tv_uname.setText("Wel Come " + user_detail.get("user_name"));

        lv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i_signup = new Intent(Admin_home.this, Signup.class);
                startActivity(i_signup);
            }
        });
        lv_write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i_addnovel = new Intent(Admin_home.this, Add_novel.class);
                startActivity(i_addnovel);
            }
        });

        lv_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i_novellist = new Intent(Admin_home.this, All_novellist.class);
                startActivity(i_novellist);
            }
        });
        // The list is fetched once per onCreate; returning to this screen from another activity
        // does not reload it.
        Task_novel t_novel = new Task_novel();
        t_novel.execute();
        lv_novellist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i_detail = new Intent(Admin_home.this, MainActivity.class);
                // The position maps straight into n_id1 because the adapter received the same
                // lists in the same order.
                i_detail.putExtra("n_id", n_id1.get(position));
                startActivity(i_detail);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_settings) {
            // After logging out, the HOME-category intent brings up the launcher, and finish
            // removes this screen.
            session.logoutUser(this);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
        // The superclass result is returned even when the logout item was handled here.
        return super.onOptionsItemSelected(item);
    }

    class Task_novel extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Admin_home.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage("Load Areas...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            // The lists are cleared before each fetch so that a rerun does not append duplicates
            // after old rows.
            n_id1.clear();
            n_title1.clear();
            n_detail1.clear();
            n_author1.clear();
            n_like1.clear();
            try {
                Postdata g = new Postdata();
                String data = g.post(Url_info.main_url + "fatch_novellist.php", user_data.toString());
                JSONObject jobj_novel = new JSONObject(data);
                status1 = jobj_novel.getString(status);
                if (status1.equals("1")) {
                    JSONArray novel_list_tbl = jobj_novel.getJSONArray(tbl_novellist);
                    // Each iteration adds to all five lists, so they stay the same length unless a
                    // getString throws partway through a row.
                    for (int i = 0; i < novel_list_tbl.length(); i++) {
                        JSONObject s = novel_list_tbl.getJSONObject(i);
                        n_id1.add(s.getString(n_id));
                        n_title1.add(s.getString(n_title));
                        n_author1.add(s.getString(n_author));
                        n_detail1.add(s.getString(n_detail));
                        n_like1.add(s.getString(n_like));
                    }
                } else {
                    // The server message is read only for a status other than "1".
                    message1 = jobj_novel.getString(message);
                }


            } catch (Exception e) {
                // Any failure, even after status "1", sets status1 back to "0", so the toast path
                // runs.
                status1 = "0";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (status1.equals("1")) {
                // This branch is reached only when the loop finished without an exception, so the
                // five lists are aligned.
                Custome_novellist_view1 adp_novel = new Custome_novellist_view1(context, n_id1, n_title1, n_detail1, n_author1, n_like1);
                lv_novellist.setAdapter(adp_novel);
            } else {
                Toast.makeText(getApplicationContext(), message1, Toast.LENGTH_LONG).show();
            }
            // The dialog is dismissed on both branches.
            progressDialog.dismiss();
            super.onPostExecute(result);
        }
    }

}
