/*
 * Shows the novel list: onCreate reads the login state, starts Task_novel to fetch novels from the
 * server, and adds a banner ad. Task_novel parses the response on a worker thread into novellist,
 * status1 and message1, which its onPostExecute then reads on the UI thread. On success it sets
 * the list adapter and the search box, and otherwise it shows message1 in a toast. Search text
 * feeds the list view's text filter, and the action bar menu and its actions depend on user_flag
 * from the session.
 */
package com.belvirix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Home extends AppCompatActivity implements SearchView.OnQueryTextListener {


    private static final String status = "status";
    private static final String message = "message";
    private static final String tbl_novellist = "tbl_novel";

    private static final String n_id = "novel_id";
    private static final String n_title = "novel_title";
    private static final String n_detail = "novel_detail";
    private static final String n_author = "novel_author";
    private static final String n_like = "like";

    ListView lv_novellist;
    SearchView n_search;
    Activity context;
    private AdView adView;
    SessionManager session;
    /**
     * 0 means no logged-in user; the value picks the menu in onCreateOptionsMenu and decides
     * whether user_detail is loaded.
     */
    int user_flag=0;
    String status1 = "0";
    String message1 = "Try Again";
    JSONObject user_data = new JSONObject();
    /**
     * Filled by Task_novel, which appends to it; nothing in this class clears it.
     */
    ArrayList<Novel> novellist=new ArrayList<Novel>();
    HashMap<String, String> user_detail = new HashMap<String, String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        session=new SessionManager(getApplicationContext());
        user_flag=session.checkLogin();

        if(user_flag != 0)
        {
            user_detail = session.getUserDetails();
        }
        lv_novellist=findViewById(R.id.lv_novellist);
        n_search=findViewById(R.id.search_novel);
        context=this;
        Task_novel t_novel=new Task_novel();
        // A new task for each call, as an AsyncTask instance can run only once; the list and
        // search box are set up when it finishes.
        t_novel.execute();

        // Facebook Add

        RelativeLayout adViewContainer = findViewById(R.id.adViewContainer);

        adView = new AdView(this,"YOUR_PLACEMENT_ID", AdSize.BANNER_320_50);
        // Add the ad view to your activity layout
        adViewContainer.addView(adView);
        // Request an ad
        adView.loadAd();
    }

    /**
     * Called only after a successful load, so the query listener is attached once there is an
     * adapter to filter.
     */
    private void setupSearchView() {
        n_search.setIconifiedByDefault(false);
        n_search.setOnQueryTextListener(this);
        n_search.setSubmitButtonEnabled(true);
        n_search.setQueryHint("Search Here");
    }

    public boolean onQueryTextSubmit(String query) {
        // false leaves the submit to SearchView's default handling; filtering already happens as
        // the text changes.
        return false;
    }

    public boolean onQueryTextChange(String newText) {
        // An empty query removes the filter and shows every novel; any other text goes to the
        // list's text filter, which Task_novel enabled.
        if (TextUtils.isEmpty(newText)) {
            lv_novellist.clearTextFilter();
        } else {
            lv_novellist.setFilterText(newText);
        }
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(user_flag == 0)
        {
            getMenuInflater().inflate(R.menu.new_user_menu, menu);
        }
        else
        {
            getMenuInflater().inflate(R.menu.user_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if(id==R.id.action_login)
        {
            Intent i_login=new Intent(this,User_login.class);
            i_login.putExtra("flag","1");
            startActivity(i_login);
            // Each navigation branch finishes Home after starting the next screen, so Back does
            // not return here.
            finish();
        }
        else if(id==R.id.action_signup)
        {
            Intent i_signup=new Intent(this,User_signup.class);
            startActivity(i_signup);
            finish();
        }
        else if(id==R.id.action_myaccount)
        {
            Intent i_account=new Intent(this,User_account.class);
            startActivity(i_account);
            finish();
        }
        else if(id==R.id.action_write)
        {
            Intent i_addnovel=new Intent(this,Add_novel.class);
            startActivity(i_addnovel);
            finish();
        }
        else if(id==R.id.action_logout)
        {
            session.logoutUser(this);
            // After the session is cleared, the device's home screen is launched in a new task and
            // Home is finished.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }

        // Reached for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    class Task_novel extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        @Override
        protected String doInBackground(String... arg0) {

            try {
                Postdata g = new Postdata();
                // The request body is user_data, which this class never fills. A reply with status
                // "1" must hold the array tbl_novel, whose objects carry novel_id, novel_title,
                // novel_detail, novel_author and like; any other status must carry message.
                String data = g.post(Url_info.main_url + "fatch_novellist.php", user_data.toString());

                JSONObject jobj_novel = new JSONObject(data);
                status1 = jobj_novel.getString(status);

                if (status1.equals("1")) {
                    JSONArray novel_list_tbl = jobj_novel.getJSONArray(tbl_novellist);

                    for (int i = 0; i < novel_list_tbl.length(); i++) {
                        JSONObject s = novel_list_tbl.getJSONObject(i);
                        Novel n=new Novel(s.getString(n_id),s.getString(n_title),s.getString(n_detail),s.getString(n_author),s.getString(n_like));
                        // Novels added before a parse failure stay in novellist, but the catch
                        // resets status1, so they are not shown.
                        novellist.add(n);
                    }
                }

                else
                {
                    message1 = jobj_novel.getString(message);
                }
            }

            catch (Exception e) {
                // Any failure, even after status "1", sets status1 back to "0", so the user sees
                // message1: "Try Again" unless the server sent its own.
                status1 = "0";
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            // doInBackground has finished writing status1 before onPostExecute runs on the UI
            // thread.
            if(status1.equals("1"))
            {
                Custome_novellist_view_demo adp_novel=new Custome_novellist_view_demo(context,novellist);
                lv_novellist.setAdapter(adp_novel);

                lv_novellist.setTextFilterEnabled(true);
                setupSearchView();
            }
            else
            {
                Toast.makeText(
                        getApplicationContext(),message1, Toast.LENGTH_LONG).show();
            }
            // The dialog exists here because onPreExecute always runs before this step on the same
            // task.
            progressDialog.dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Home.this);
            progressDialog.setMessage("Load Novels...");
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }
    }

}
