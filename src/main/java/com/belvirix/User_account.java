/*
 * Shows the signed-in user's greeting and their novels, and links to the wishlist, add-novel and
 * user-novel screens. onCreate reads the user details from SessionManager, wires the click
 * handlers and starts Task_novel. Task_novel posts the user id as JSON and fills five parallel
 * lists from the reply. onPostExecute then hands those lists to a Custome_novellist_view1 adapter,
 * and tapping row N opens MainActivity with the id at index N.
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
import org.json.JSONException;
import org.json.JSONObject;

public class User_account extends AppCompatActivity {

	TextView tv_uname;
	LinearLayout lv_write,lv_view,lv_create;
	ListView lv_novellist;
	SessionManager session;
	
	/**
	 * Written by the background task and read in onPostExecute; message1 stays "Try Again" unless
	 * the service sends its own message.
	 */
	String status1 = "0", message1 = "Try Again";
	
	Activity context;
	
	/**
	 * Reused across runs, so put replaces the u_id value rather than adding a second key.
	 */
	JSONObject user_data = new JSONObject();

	
	/**
	 * Parallel lists: index i of each holds one field of the same novel, so all five are appended
	 * together and stay the same length.
	 */
	ArrayList<String> n_id1 = new ArrayList<String>();
	ArrayList<String> n_title1 = new ArrayList<String>();
	ArrayList<String> n_detail1 = new ArrayList<String>();
	ArrayList<String> n_author1 = new ArrayList<String>();
	ArrayList<String> n_like1 = new ArrayList<String>();
	
	HashMap<String, String> user_detail = new HashMap<String, String>();

	
	private static final String status = "status";
	private static final String message = "message";
	private static final String n_id = "novel_id";
	private static final String n_title = "novel_title";
	private static final String n_detail = "novel_detail";
	private static final String n_author = "novel_author";
	private static final String n_like = "like";
	private static final String tbl_novellist = "tbl_novel";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_account);

		tv_uname=findViewById(R.id.tv_uname);
		lv_write=findViewById(R.id.lv_write);
		lv_view=findViewById(R.id.lv_view);
		lv_create=findViewById(R.id.lv_create);
		lv_novellist=findViewById(R.id.lv_novellist);

		context=this;

		session = new SessionManager(getApplicationContext());
		user_detail=session.getUserDetails();

		tv_uname.setText("Wel Come "+user_detail.get("user_name"));

		lv_create.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i_wishlist=new Intent(User_account.this, Mywishlist.class);
				startActivity(i_wishlist);
			}
		});

		lv_write.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i_addnovel=new Intent(User_account.this, Add_novel.class);
				startActivity(i_addnovel);
			}
		});

		lv_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i_user_addnovel=new Intent(User_account.this, User_add_novel.class);
				startActivity(i_user_addnovel);
			}
		});

		// Started only after context and user_detail are set, since the task reads both.
		Task_novel t_novel=new Task_novel();
		t_novel.execute();

		lv_novellist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i_detail=new Intent(User_account.this, MainActivity.class);
				// position indexes n_id1 directly, which holds because the adapter is built from
				// the same lists in the same order; e.g. tapping the third row sends n_id1.get(2).
				i_detail.putExtra("n_id", n_id1.get(position));
				startActivity(i_detail);
			}
		});
	}


	class Task_novel extends AsyncTask<String,String,String>{
		ProgressDialog progressDialog;
		@Override
		protected String doInBackground(String... arg0) {
			try{
				
				user_data.put("u_id", user_detail.get("user_id"));
			}catch (JSONException e) {
				e.printStackTrace();
			}

			// Cleared before the request so a repeated run does not append a second copy of the
			// novels after the first.
			n_id1.clear();
			n_title1.clear();
			n_detail1.clear();
			n_author1.clear();
			n_like1.clear();

			try{
				Postdata g=new Postdata();
				String data=g.post(Url_info.main_url+"fatch_user_novellist.php", user_data.toString());

				JSONObject jobj_novel=new JSONObject(data);
				status1=jobj_novel.getString(status);

				// Only status "1" carries the tbl_novel array; e.g. two objects in it leave each
				// list with two entries. Any other status supplies its text in message.
				if(status1.equals("1")){
					JSONArray novel_list_tbl = jobj_novel.getJSONArray(tbl_novellist);
					for (int i = 0; i < novel_list_tbl.length(); i++) {
						JSONObject s = novel_list_tbl.getJSONObject(i);
						n_id1.add(s.getString(n_id));
						n_title1.add(s.getString(n_title));
						n_author1.add(s.getString(n_author));
						n_detail1.add(s.getString(n_detail));
						n_like1.add(s.getString(n_like));

					}
				}else{
					message1=jobj_novel.getString(message);

				}
			}catch(Exception e){
				// Any network or parse failure forces status1 to "0", so onPostExecute shows
				// message1 instead of building an adapter.
				status1="0";
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {

			if(status1.equals("1")){
				Custome_novellist_view1 adp_novel=new Custome_novellist_view1(context, n_id1, n_title1, n_detail1, n_author1, n_like1);
				lv_novellist.setAdapter(adp_novel);
			}else{
				Toast.makeText(getApplicationContext(), message1, Toast.LENGTH_LONG).show();
			}
			// Dismissed on both outcomes; the dialog is not cancelable, so this is the only place
			// it closes.
			progressDialog.dismiss();
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(User_account.this);
			progressDialog.setIndeterminate(false);
			progressDialog.setMessage("Load Areas...");
			progressDialog.setCancelable(false);
			progressDialog.show();


			super.onPreExecute();
		}

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item logs out: the session is cleared, the home screen is brought forward
		// in a new task, and this activity is finished.
		if (id == R.id.action_settings) {
			session.logoutUser(this);
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}

		return super.onOptionsItemSelected(item);
	}
}
