/*
 * Loads the logged-in user's novel list from the server, shows it in a ListView, and opens
 * MainActivity when a row is tapped. onCreate reads the user details from SessionManager and
 * starts Task_novel. The task's onPreExecute shows a blocking progress dialog, doInBackground
 * posts the user id as JSON and fills five parallel lists, and onPostExecute either binds those
 * lists to the adapter or toasts the message. The lists and the status1 and message1 fields are
 * written on the worker thread and read in onPostExecute, and AsyncTask makes those writes visible
 * on the UI thread.
 */
package com.belvirix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User_novellist extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * Keys in the server's JSON reply: the array name, the five fields of each novel, and the
     * top-level message and status.
     */
    private static final String tbl_novellist="tbl_novel";
    private static final String n_id="novel_id";
    private static final String n_detail="novel_detail";
    private static final String n_title="novel_title";
    private static final String n_author="novel_author";
    private static final String n_like="like";
    private static final String message="message";
    private static final String status="status";
    ListView lv_novellist;


    SessionManager session;
    HashMap<String,String>user_detail=new HashMap<>();

    Activity context;
    SearchView n_search;
    String status1="0",message1="Try Again";
    JSONObject user_data=new JSONObject();
    /**
     * Parallel lists in which index i of each list holds one field of the same novel, so all five
     * must keep the same length and order; the row click looks up n_id1 by that index.
     */
    ArrayList<String>n_id1=new ArrayList<>(),n_title1=new ArrayList<>(),
            n_detail1=new ArrayList<>(),n_author1=new ArrayList<>(),n_like1=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alllnovellist);

        lv_novellist=findViewById(R.id.lv_novellist);
        n_search = findViewById(R.id.search_novel);
        //initialize session
        session=new SessionManager(getApplicationContext());
        user_detail = session.getUserDetails();
        context=this;

        // Started once per activity creation; until it succeeds no adapter is set, so the click
        // listener below has no rows to act on.
        Task_novel t_novel=new Task_novel();
        t_novel.execute();

        lv_novellist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped novel's id goes to MainActivity as the "n_id" extra.
                Intent i_detail= new Intent(User_novellist.this, MainActivity.class);
                // The adapter gives each row's index in n_id1 as its id, also while a filter hides
                // rows.
                i_detail.putExtra("n_id",n_id1.get((int) id));
                startActivity(i_detail);
            }
        });

    }

    /**
     * Called only after a successful load, so the search box is set up only once a list exists; it
     * changes appearance only and registers no query listener.
     */
    private void setupSearchView()
    {
        n_search.setIconifiedByDefault(false);
        n_search.setSubmitButtonEnabled(true);
        n_search.setQueryHint("Search Here");
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    class Task_novel extends AsyncTask<String,String,String>{

        ProgressDialog progressDialog;
        @Override
        protected String doInBackground(String... params) {

            try {
                // If the session map has no "user_id", get returns null, and org.json's put with a
                // null value removes the key, so the request then carries no u_id.
                user_data.put("u_id",user_detail.get("user_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Cleared before each fetch so that a rerun starts from empty lists instead of
            // appending duplicates.
            n_id1.clear();  n_title1.clear();n_detail1.clear(); n_author1.clear(); n_like1.clear();

            try {

                Postdata poster=new Postdata();
                String data=poster.post(Url_info.main_url+"fatch_user_novellist.php",user_data.toString());
                JSONObject jobj_novel=new JSONObject(data);
                // getString throws if the reply is not JSON or lacks "status", and the catch below
                // then sets status1 to "0".
                status1=jobj_novel.getString(status);
                // Only "1" counts as success; any other value takes the server's message for the
                // toast.
                if(status1.equals("1"))
                {
                    JSONArray novel_list_tbl=jobj_novel.getJSONArray(tbl_novellist);
                    for(int i=0;i<novel_list_tbl.length();i++)
                    {
                        JSONObject novel=novel_list_tbl.getJSONObject(i);
                        n_id1.add(novel.getString(n_id));
                        n_title1.add(novel.getString(n_title));
                        n_author1.add(novel.getString(n_author));
                        n_detail1.add(novel.getString(n_detail));
                        n_like1.add(novel.getString(n_like));
                    }
                }
                else
                {
                    message1=jobj_novel.getString(message);
                }
            } catch (Exception e) {
                // If a novel lacks a key, status1 goes back to "0", so the toast shows instead of
                // a part of the list.
                status1="0";
                e.printStackTrace();
            }



            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if(status1.equals("1"))
            {
                // The adapter wraps the same list objects, and text filtering is then turned on so
                // that typed text can narrow the rows.
                Custome_novellist_view1 adp_novel=new Custome_novellist_view1(context,n_id1,n_title1,n_detail1,n_author1,n_like1);
                lv_novellist.setAdapter(adp_novel);
                lv_novellist.setTextFilterEnabled(true);
                setupSearchView();

            }else{
                Toast.makeText(getApplicationContext(),message1,Toast.LENGTH_LONG).show();
            }

            // Dismissed on both branches, because onPreExecute made the dialog non-cancelable and
            // nothing else closes it.
            progressDialog.dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Non-cancelable so the user can't reach the list while the worker is still filling
            // it.
            progressDialog=new ProgressDialog(User_novellist.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage("Load Areas...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }
    }
}
