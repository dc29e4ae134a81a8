/*
 * Collects a title, author and body text, validates them and submits a new novel for the signed-in
 * user. The submit handler copies the values plus user_id into user_data and starts Task_add.
 * Task_add posts that JSON and stores the reply's status and message. onPostExecute then opens
 * Home on "1" or shows the message.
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

public class User_add_novel extends AppCompatActivity {

	EditText et_title,et_author,et_writeup;
	Button btn_submit;
	SessionManager session;
	
	String status1="0",message1="Try Again",n_title1,n_author,n_writup;
	
	JSONObject user_data=new JSONObject();
	HashMap<String, String> user_detail = new HashMap<String, String>();

	private static final String status = "status";
	private static final String message = "message";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_novel);
		
		et_title=findViewById(R.id.et_title);
		et_author=findViewById(R.id.et_author);
		et_writeup=findViewById(R.id.et_writeup);
		btn_submit=findViewById(R.id.btn_submit);
		
		session = new SessionManager(getApplicationContext());
		user_detail=session.getUserDetails();
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				n_title1=et_title.getText().toString().trim();
				n_author=et_author.getText().toString().trim();
				// The body is sent as HTML built from the editable text, so its formatting spans
				// go with it.
				n_writup= Html.toHtml(et_writeup.getText());
				
				// Checks run in order and stop at the first empty field; e.g. with title and
				// author both blank, only et_title is flagged.
				if (n_title1.equals("")) {
					et_title.setError("Enter Name");
				}else if (n_author.equals("")) {
					et_author.setError("Enter Author");
				}else if (et_writeup.getText().toString().trim().equals("")) {
					et_writeup.setError("Please Write Something");
				}else{
					try {
						user_data.put("title", n_title1);
						user_data.put("author", n_author);
						user_data.put("writup", n_writup);
						user_data.put("u_id",user_detail.get("user_id"));
						
						// The task starts only after all four keys are in place; a JSONException
						// skips it and nothing is sent.
						Task_add t_add=new Task_add();
						t_add.execute();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
	}
	
	
	class Task_add extends AsyncTask<String,String,String>{
		ProgressDialog progressDialog;
		@Override
		protected String doInBackground(String... arg0) {
			try{
				Log.i("data", user_data.toString());
				Postdata p_add=new Postdata();
				String data_user=p_add.post(Url_info.main_url+"add_novel.php", user_data.toString());
				
				JSONObject jobj_user=new JSONObject(data_user);
				// An exception here is only printed, so onPostExecute decides on whatever status1
				// and message1 already hold.
				status1=jobj_user.getString(status);
				
				message1=jobj_user.getString(message);
			}catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			
			if (status1.equals("1")) {
				Intent i_home = new Intent(User_add_novel.this, Home.class);

				// Finishing before starting Home removes this form from the back stack, so Back
				// from Home does not return to it.
				finish();

				startActivity(i_home);
			}else{
				Toast.makeText(getApplicationContext(), message1, Toast.LENGTH_LONG).show();
			}
			progressDialog.dismiss();
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(User_add_novel.this);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Creating Account...");
			progressDialog.show();

			super.onPreExecute();
		}
		
	}
}
