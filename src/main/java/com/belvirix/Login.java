/*
 * Signs in an administrator account and offers a password reset. onCreate first checks the session
 * and, when it reports flag 1, starts the screen from nextScreen; it then logs signing-key hashes
 * and wires two actions. The login button validates the fields, fills user_data and runs
 * Task_login, which posts to login.php and on success saves the session and opens nextScreen in a
 * cleared task. The forgot link shows a dialog whose submit fills forgot_data and runs Task_forgot
 * against forgot_password.php. Both tasks share status1 and message1, written on the worker thread
 * and read in onPostExecute.
 */
package com.belvirix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {

    /**
     * Response key for the email; unlike the other keys it is not final.
     */
    private static String u_email = "u_email";
    private static final String status = "status";
    private static final String message = "message";
    private static final String u_id = "u_id";
    private static final String u_name = "u_name";

    AutoCompleteTextView et_email;
    EditText et_password;
    Button btn_login;
    TextView tv_forgot;


    /**
     * Shared by Task_login and Task_forgot; each task overwrites status1 before its onPostExecute
     * reads it.
     */
    String status1 = "0";
    String message1 = "Try Again";

    JSONObject user_data = new JSONObject();
    JSONObject forgot_data = new JSONObject();

    /**
     * u_email1 holds the typed email until a successful login replaces it with the server's
     * u_email.
     */
    String u_email1, u_password1,u_name1,u_id1;

    SessionManager session;

    int flag = 0;

    /**
     * Account type sent to login.php. User_login, the readers' screen, sends "user".
     */
    String type = "admin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        session = new SessionManager(getApplicationContext());
        // Only flag 1 skips straight to the screen from nextScreen.
        flag = session.checkLogin();

        //Check If loggin admin then go to admin_home
        if (flag == 1) {
            Intent i_admin = nextScreen();
            finish();
            startActivity(i_admin);
        }

        // Logs a Base64 SHA digest of each signing certificate of package "com.belvirix" under the
        // tag "KeyHash:". Any failure is ignored, and the screen works without it.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.belvirix",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {

        }

        setContentView(R.layout.login);

        et_email = findViewById(R.id.et_email);
        et_password = findViewById(R.id.et_password);

        btn_login = findViewById(R.id.btn_login);
        tv_forgot = findViewById(R.id.tv_forgot);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                u_email1 = et_email.getText().toString().trim();
                u_password1 = et_password.getText().toString().trim();

                // Both fields are trimmed first, so input of only spaces counts as empty. The
                // email is checked before the password, so only one error shows at a time.
                if(u_email1.equals(""))
                {
                    et_email.setError("Enter Email");
                }
                else if(u_password1.equals(""))
                {
                    et_password.setError("Enter Password");
                }
                else
                {
                    try {
                        // user_data is reused for every attempt; put replaces each key, so a retry
                        // sends the latest values.
                        user_data.put("email", u_email1);
                        user_data.put("password", u_password1);
                        // Every request carries this screen's account type.
                        user_data.put("type", type);

                        // A fresh task for each click, since an AsyncTask instance can be executed
                        // only once.
                        Task_login t_login = new Task_login();
                        t_login.execute();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        tv_forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater li = LayoutInflater.from(Login.this);
                View promptsView = li.inflate(R.layout.forgotpass_prompt, null);

                // Field from the dialog's layout, shadowing the login field of the same name; it
                // is final so the listener below can read it.
                final EditText et_email = promptsView.findViewById(R.id.et_email);
                Button btn_submit = promptsView.findViewById(R.id.btn_submit);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Login.this);

                alertDialogBuilder.setView(promptsView);
                // create alert dialog
                final AlertDialog alertDialog = alertDialogBuilder.create();

                btn_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String email=et_email.getText().toString();
                        // Only an exactly empty field is rejected, because this email is not
                        // trimmed.
                        if(email.equals(""))
                        {
                            et_email.setError("Enter Email Id");
                        }
                        else
                        {
                            try {
                                forgot_data.put("email", email);
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Task_forgot t_forgot=new Task_forgot();
                            t_forgot.execute();
                            // The prompt closes as soon as the request starts; the task's own
                            // progress dialog and toast report the outcome.
                            alertDialog.dismiss();
                        }
                    }
                });

                // show it
                alertDialog.show();
            }
        });
    }

    /**
     * The screen a login leads to.
     */
    Intent nextScreen() {
        // Called both for an existing session in onCreate and after a successful login in
        // Task_login.
        return new Intent(this, Admin_home.class);
    }

    class Task_forgot extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... arg0) {

            try {
                Log.i("data",forgot_data.toString());
                Postdata p_forgot = new Postdata();
                // A reply with status "1" must carry u_id, which is stored in u_id1; any other
                // status must carry message.
                String data_user = p_forgot.post(Url_info.main_url + "forgot_password.php", forgot_data.toString());

                JSONObject jobj_user = new JSONObject(data_user);
                status1 = jobj_user.getString(status);

                if (status1.equals("1")) {
                    u_id1 = jobj_user.getString(u_id);
                }

                else
                {
                    message1 = jobj_user.getString(message);
                }

            }

            catch (Exception e) {
                // Resetting message1 here drops any earlier server text, so a failed request or
                // parse always shows "Try Again".
                status1 = "0";
                message1 = "Try Again";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Success shows fixed text, and message1 is shown only for failures.
            if (status1.equals("1")) {
                Toast.makeText(
                        getApplicationContext(),"Your New Password Sent Ont Your Mobile", Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(
                        getApplicationContext(),message1, Toast.LENGTH_LONG).show();
            }

            progressDialog.dismiss();
            super.onPostExecute(result);

        }

        @Override
        protected void onPreExecute() {
            progressDialog=new ProgressDialog(Login.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Processing.....");
            progressDialog.show();
            super.onPreExecute();
        }
    }

    class Task_login extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... arg0) {

            try {

                Postdata p_login = new Postdata();
                // Posts user_data as the login button built it: email, password and type.
                String data_user = p_login.post(Url_info.main_url + "login.php", user_data.toString());

                JSONObject jobj_user = new JSONObject(data_user);
                // On status "1" the response must carry u_id, u_name and u_email. A missing key
                // throws, and the login fails with "Try Again".
                status1 = jobj_user.getString(status);

                if (status1.equals("1")) {
                    u_id1 = jobj_user.getString(u_id);
                    u_name1 = jobj_user.getString(u_name);
                    u_email1 = jobj_user.getString(u_email);
                }

                else
                {
                    message1 = jobj_user.getString(message);
                }

            }

            catch (Exception e) {
                status1 = "0";
                message1 = "Try Again";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (status1.equals("1")) {

                // Saves the id, name and email that doInBackground read into the session.
                session = new SessionManager(getApplicationContext());
                session.createLoginSession(u_id1,u_name1,u_email1);

                Intent i_home = nextScreen();

                // CLEAR_TASK, which needs NEW_TASK, empties the current task before the next
                // screen starts, so Back does not return to this login screen.
                i_home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i_home);
            }
            else {
                Toast.makeText(
                        getApplicationContext(),message1, Toast.LENGTH_LONG).show();
            }

            // Dismissed on both outcomes; the dialog from onPreExecute exists because that step
            // always runs before this one.
            progressDialog.dismiss();
            super.onPostExecute(result);

        }

        @Override
        protected void onPreExecute() {
            progressDialog=new ProgressDialog(Login.this);
            progressDialog.setIndeterminate(false);
            // Not cancelable, so no second login can be started while this request runs.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Login Account...");
            progressDialog.show();
            super.onPreExecute();
        }
    }
}
