/*
 * Collects a name, an email and a password, checks them when the button is pressed, and registers
 * an account through the server. A valid form fills user_data and starts Task_signup, which posts
 * it to registration.php and stores the reply's status and message. On status "1" the screen
 * closes and Login opens; otherwise the message is shown as a toast. Every account sent from here
 * carries type "admin".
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

public class Signup extends AppCompatActivity {
    private static final String status = "status";
    private static final String message = "message";
    EditText et_name,et_password,et_repassword;
    AutoCompleteTextView et_email;
    Button btn_create;
    /**
     * status1 and message1 carry the task's outcome to onPostExecute; they start at "0" and "Try
     * Again".
     */
    String u_name1,u_email1,u_pass1,u_repass1,status1="0",message1="Try Again";
    JSONObject user_data=new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup);
        et_name=findViewById(R.id.et_name);
        et_email=findViewById(R.id.et_email);
        et_password=findViewById(R.id.et_password);
        et_repassword=findViewById(R.id.et_repassword);
        btn_create=findViewById(R.id.btn_create);
        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every input is trimmed, so a field of only spaces counts as empty, and passwords
                // lose their outer spaces before they are compared and sent.
                u_name1=et_name.getText().toString().trim();
                u_email1=et_email.getText().toString().trim();
                u_pass1=et_password.getText().toString().trim();
                u_repass1=et_repassword.getText().toString().trim();
                // The checks run in order and only the first failing field gets an error; for
                // example, an empty name with a bad email shows only "Enter Name".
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
                }else {
                    try {
                        user_data.put("name", u_name1);
                        user_data.put("email", u_email1);
                        user_data.put("password",u_pass1);
                        user_data.put("type","admin");
                        Task_signup t_signup=new Task_signup();
                        // A new task is built on each valid press, because an AsyncTask instance
                        // can execute only once.
                        t_signup.execute();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    // Returns true when the address does NOT match the e-mail pattern
    public static boolean isEmailInvalid(String email) {
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        // CASE_INSENSITIVE lets [A-Z] accept lowercase endings such as "com".
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);

        if(matcher.matches())
            return false;
        else
            return true;
    }
    class Task_signup extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... arg0) {
            try {
                Postdata p_signup = new Postdata();
                String data_user = p_signup.post(Url_info.main_url
                                + "registration.php",
                        user_data.toString());
                JSONObject jobj_user = new JSONObject(data_user);
                status1 = jobj_user.getString(status);
                message1 = jobj_user.getString(message);
            } catch (Exception e) {
                // On failure both fields keep their previous values, which are the defaults on a
                // first attempt, so the toast then reads "Try Again".
                e.printStackTrace();
            }


            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            if (status1.equals("1")) {
                Intent i_login = new Intent(Signup.this,Login.class);
                // Finishing first removes the form from the back stack, so Back from Login does
                // not return to it.
                finish();
                startActivity(i_login);
            } else {
                Toast.makeText(getApplicationContext(), message1, Toast.LENGTH_LONG).show();
            }

            progressDialog.dismiss(); //dismis dialog
            super.onPostExecute(result);
        }

        //progrss dialog
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Signup.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Creating Account...");
            progressDialog.show();
            super.onPreExecute();
        }
    }
}
