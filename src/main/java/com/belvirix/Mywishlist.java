/*
 * Lists the novels on the signed-in user's wishlist, with a search box that filters the list as
 * the user types. onCreate binds the views, reads the user details from SessionManager and runs
 * Task_novel. That task posts the user id, turns each entry of the reply's tbl_novel array into a
 * Novel and collects them in novellist. On success the list gets a Custome_novellist_view_demo
 * adapter with text filtering enabled, and only then is the SearchView wired to this activity's
 * query callbacks.
 */
package com.belvirix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mywishlist extends AppCompatActivity implements SearchView.OnQueryTextListener {
    private static final String status = "status";
    private static final String message = "message";
    /**
     * Key of the JSON array that holds the list entries in the reply.
     */
    private static final String tbl_novellist = "tbl_novel";
    private static final String n_id="novel_id";
    private static final String n_title="novel_title";
    private static final String n_detail="novel_detail";
    private static final String n_author="novel_author";
    private static final String n_like="like";


    ListView lv_novellist;
    SearchView n_search;
    String status1 = "0", message1 = "Try Again";
    JSONObject user_data = new JSONObject();
    ArrayList<Novel> novellist=new ArrayList<>();
    SessionManager session;
    HashMap<String,String> user_detail=new HashMap<String,String>();
    /**
     * This activity, handed to the list adapter as its context.
     */
    Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alllnovellist);
        lv_novellist=findViewById(R.id.lv_novellist);
        n_search=findViewById(R.id.search_novel);

        session=new SessionManager(getApplicationContext());
        user_detail=session.getUserDetails();

        context=Mywishlist.this;
        Task_novel t_novel=new Task_novel();
        t_novel.execute();
    }
    /**
     * Called only from onPostExecute after the adapter is set, so the query callbacks always have
     * a populated list to filter.
     */
    private void setupSearchView(){
        n_search.setIconifiedByDefault(false);
        n_search.setOnQueryTextListener(this);
        n_search.setSubmitButtonEnabled(true);
        n_search.setQueryHint("Search Here");
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView, since filtering already
        // happens on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // An empty query clears the filter and shows every novel; any other text becomes the
        // ListView's filter text. Returning true marks the change as handled.
        if(TextUtils.isEmpty(newText)) {
            lv_novellist.clearTextFilter();
        } else {
            lv_novellist.setFilterText(newText);
        }
        return true;
    }
    class Task_novel extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // The session's "user_id" value is sent under the key "u_id".
                user_data.put("u_id", user_detail.get("user_id"));

            } catch (JSONException e) {
                e.printStackTrace();
            }


            try {
                Postdata g = new Postdata();
                String data = g.post(Url_info.main_url
                                + "fatch_user_fevlist.php",
                        user_data.toString());

                JSONObject jobj_novel = new JSONObject(data);
                status1 = jobj_novel.getString(status);

                if (status1.equals("1")) {
                    JSONArray novel_list_tbl = jobj_novel.getJSONArray(tbl_novellist);

                    // Every element must carry all five keys; a missing one throws, the catch sets
                    // status1 to "0", and no list is shown, although items added before it stay in
                    // novellist.
                    for (int i = 0; i < novel_list_tbl.length(); i++) {
                        JSONObject s = novel_list_tbl.getJSONObject(i);
                        Novel n=new Novel(s.getString(n_id),s.getString(n_title),s.getString(n_detail),s.getString(n_author),s.getString(n_like));
                        novellist.add(n);
                    }

                } else {

                    message1 = jobj_novel.getString(message);
                }
            } catch (Exception e) {
                // Only the status is reset here, so the toast shows whatever message1 held: the
                // default, or a server message read earlier.
                status1 = "0";
                e.printStackTrace();
            }


            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            if (status1.equals("1")) {
                Custome_novellist_view_demo adp_novel=new Custome_novellist_view_demo(context,novellist);
                lv_novellist.setAdapter(adp_novel);
                // Text filtering is enabled together with the adapter, so that setFilterText in
                // onQueryTextChange has an effect.
                lv_novellist.setTextFilterEnabled(true);
                setupSearchView();
            } else {
                Toast.makeText(getApplicationContext(), message1, Toast.LENGTH_LONG).show();

            }

            progressDialog.dismiss(); //dismis dialog
            super.onPostExecute(result);
        }

        //progrss dialog
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Mywishlist.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage("Load Areas...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }
    }

}
