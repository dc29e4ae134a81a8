/*
 * Collects a name, e-mail and password, checks them on the device, and registers a "user" account
 * by posting JSON to the server. The button handler validates the trimmed fields in a fixed order,
 * fills the shared user_data object and starts Task_signup. That task shows a progress dialog,
 * posts user_data, and reads status and message into fields that onPostExecute checks. On status
 * "1" this screen closes and the login screen opens; otherwise the message is shown as a toast.
 */
package com.belvirix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class User_signup extends AppCompatActivity {

    private static final String status="status";
    private static final String message="message";
    String u_name1,u_email1,u_pass1,u_repass1;

    String status1="0",message1="Try Again";
    JSONObject user_data=new JSONObject();

    Button btn_create;
    EditText et_name,et_password,et_repassword;
    AutoCompleteTextView et_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_signup);

        et_name=findViewById(R.id.et_name);
        et_email=findViewById(R.id.et_email);
        et_password=findViewById(R.id.et_password);
        et_repassword=findViewById(R.id.et_repassword);
        btn_create=findViewById(R.id.btn_create);

        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All four inputs are trimmed, so a password of only spaces counts as empty and
                // surrounding spaces never reach the server.
                u_name1=et_name.getText().toString().trim();
                u_email1=et_email.getText().toString().trim();
                u_pass1=et_password.getText().toString().trim();
                u_repass1=et_repassword.getText().toString().trim();

                // The checks run in this order and stop at the first failure, so only one field
                // shows an error per tap; the e-mail format is checked last, after the passwords
                // match.
                if(u_name1.equals("")){
                    et_name.setError("Enter Name");
                }else if(u_email1.equals("")){
                    et_email.setError("Enter Email");
                }else if(u_pass1.equals("")){
                    et_password.setError("Enter Password");
                }else if(!u_pass1.equals(u_repass1)){
                    et_repassword.setError("Password Not Match");
                }else if(isEmailInvalid(u_email1)){
                    et_email.setError("Enter valid Email");
                }else{
                    try {

                        // user_data is a field reused across taps, and put overwrites the same
                        // four keys, so a retry sends the latest values.
                        user_data.put("name",u_name1);
                        user_data.put("email",u_email1);
                        user_data.put("password",u_pass1);
                        user_data.put("type","user");
                        Task_signup t_signup=new Task_signup();
                        t_signup.execute();
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                }

            }
        });

    }
    // Returns true when the address does NOT match the e-mail pattern.
    public static boolean isEmailInvalid(String email)
    {
        boolean isInvalid = true;
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        if (matcher.matches())
        {
            isInvalid = false;
        }
        return isInvalid;
    }

    class Task_signup extends AsyncTask<String,String,String> {

        ProgressDialog progressDialog;
        @Override
        protected String doInBackground(String... params) {

            try {
                Postdata p_signup=new Postdata();
                String data_user=p_signup.post(Url_info.main_url+"registration.php",user_data.toString());
                JSONObject jobj_user=new JSONObject(data_user);
                // If the post fails or a key is missing, the exception skips the rest, so status1
                // and message1 keep their earlier values: "0" and "Try Again" on a first attempt,
                // or the previous reply's values on a retry.
                status1=jobj_user.getString(status);
                message1=jobj_user.getString(message);
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if(status1.equals("1"))
            {
                Intent i_login=new Intent(User_signup.this,User_login.class);
                // finish() takes the sign-up screen off the back stack, so Back from the login
                // screen does not return here.
                finish();
                startActivity(i_login);
            }else{
                Toast.makeText(getApplicationContext(),message1,Toast.LENGTH_LONG).show();
            }
            // Dismissed on both branches, because onPreExecute made the dialog non-cancelable.
            progressDialog.dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {

            progressDialog=new ProgressDialog(User_signup.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Creating Account...");
            progressDialog.show();
            super.onPreExecute();
        }
    }
}
