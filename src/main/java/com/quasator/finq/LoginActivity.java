/*
 * Checks the two fields on the main thread, then LoginTask calls Login in the background and
 * stores the returned user in the shared session manager. On success MainActivity is started and
 * this screen is finished; otherwise the reason is shown in a toast.
 */
package com.quasator.finq;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Email and password login against the server's Login method.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText etEmail, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Makes sure the shared manager exists before LoginTask uses it; this does nothing if it
        // already exists.
        Constants.createSessionManager(this);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is trimmed but the password is sent as typed. Empty fields are caught
                // here, before any network call.
                String email = etEmail.getText().toString().trim();
                String password = etPassword.getText().toString();
                if (email.isEmpty() || password.isEmpty()) {
                    Toast.makeText(LoginActivity.this, R.string.msg_empty_login, Toast.LENGTH_SHORT).show();
                } else {
                    new LoginTask().execute(email, password);
                }
            }
        });
    }

    /**
     * Returns null once the session is created, else the message to show.
     */
    private class LoginTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                // Email and password travel as URL path segments of a GET; a server-side error
                // arrives as the exception's message.
                JSONObject res = DataProvider.callAPI(AppConfig.LOGIN_URL, "Login", params[0], params[1]);
                // The id is stored as a string that getUserID parses back. A missing key throws
                // and is reported as a failed login.
                Constants.getSessionManagerInstance().createLoginSession(String.valueOf(res.getInt("id")),
                        res.getString("email"), res.getString("name"), res.getString("imageurl"), 1);
                return null;
            } catch (Exception e) {
                return "Login failed: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String error) {
            // Runs on the main thread, so starting an activity and showing a toast are both
            // allowed here.
            if (error == null) {
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                // Finishing removes the login screen from the back stack; AppStart watches
                // isFinishing to detect a successful login.
                finish();
            } else {
                Toast.makeText(LoginActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
