/*
 * Shows every novel in a searchable list. On creation, Task_novel posts an empty JSON object to
 * fatch_novellist.php on a worker thread and turns each entry of the reply's tbl_novel array into
 * a Novel. After a successful load, the list gets a Custome_novellist_view_demo1 adapter and text
 * filtering is enabled. Only then is the SearchView wired to this activity, so its text changes
 * set or clear the ListView filter. A failed load shows the server message or "Try Again" as a
 * toast.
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
import org.json.JSONObject;

public class All_novellist extends AppCompatActivity implements SearchView.OnQueryTextListener {
    ListView lv_novellist;
    SearchView n_search;
    Activity context;
    String status1 = "0";
    String message1 = "Try Again";
    JSONObject user_data = new JSONObject();
    /**
     * The list is not cleared; it is filled once, by the single task started in onCreate.
     */
    ArrayList<Novel> novellist = new ArrayList<Novel>();
    HashMap<String, String> user_detail = new HashMap<String, String>();

    private static final String status = "status";
    private static final String message = "message";

    private static final String tbl_novellist = "tbl_novel";
    private static final String n_id = "novel_id";
    private static final String n_title = "novel_title";
    private static final String n_author = "novel_author";
    private static final String n_detail = "novel_detail";
    private static final String n_like = "like";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alllnovellist);
        lv_novellist = findViewById(R.id.lv_novellist);
        n_search = findViewById(R.id.search_novel);
        context = this;
        Task_novel t_novel = new Task_novel();
        t_novel.execute();
    }

    /**
     * This is called only from a successful onPostExecute, so the query listener is attached only
     * once the adapter and filtering exist.
     */
    private void setupSearchView() {
        n_search.setIconifiedByDefault(false);
        n_search.setOnQueryTextListener(this);
        n_search.setSubmitButtonEnabled(true);
        n_search.setQueryHint("Search Here");
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; filtering already follows each
        // text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty text clears the filter so all rows show again; otherwise the ListView filters on
        // the typed text.
        if (TextUtils.isEmpty(newText)) {
            lv_novellist.clearTextFilter();
        } else {
            lv_novellist.setFilterText(newText);
        }
        return true;
    }


    class Task_novel extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(All_novellist.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage("Load Areas...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Postdata g = new Postdata();
                String data = g.post(Url_info.main_url + "fatch_novellist.php", user_data.toString());
                JSONObject jobj_novel = new JSONObject(data);
                status1 = jobj_novel.getString(status);
                if (status1.equals("1")) {
                    JSONArray novel_list_tbl = jobj_novel.getJSONArray(tbl_novellist);
                    for (int i = 0; i < novel_list_tbl.length(); i++) {
                        JSONObject s = novel_list_tbl.getJSONObject(i);
                        // The Novel constructor receives detail before author, which differs from
                        // the order of the key constants above.
                        Novel n = new Novel(s.getString(n_id), s.getString(n_title), s.getString(n_detail), s.getString(n_author), s.getString(n_like));
                        novellist.add(n);
                    }
                } else {
                    message1 = jobj_novel.getString(message);
                }


            } catch (Exception e) {
                // Any failure, including a parse error after status "1", resets the status so that
                // the toast branch runs instead of showing a partial list.
                status1 = "0";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (status1.equals("1")) {
                Custome_novellist_view_demo1 adp_novel = new Custome_novellist_view_demo1(context, novellist);
                lv_novellist.setAdapter(adp_novel);
                // Filtering is enabled together with the adapter, so onQueryTextChange filters
                // only after a successful load.
                lv_novellist.setTextFilterEnabled(true);
                setupSearchView();
            } else {
                Toast.makeText(getApplicationContext(), message1, Toast.LENGTH_LONG).show();
            }
            progressDialog.dismiss();
            super.onPostExecute(result);
        }
    }


}
