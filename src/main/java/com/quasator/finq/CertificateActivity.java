package com.quasator.finq;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;


/**
 * Shows the certificate the server's GetCertificate makes from the user's recorded score for the
 * quiz (extras "quizid" and "userid"), or the server's reason why there is none.
 */
public class CertificateActivity extends AppCompatActivity {
    TextView tvCertificate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate);
        tvCertificate = (TextView) findViewById(R.id.tvCertificate);
        new GetCertificateTask().execute(getIntent().getStringExtra("quizid"),
                String.valueOf(getIntent().getIntExtra("userid", 0)));
    }

    private class GetCertificateTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                return DataProvider.callAPI(AppConfig.GET_CERTIFICATE_URL, "GetCertificate", params[0], params[1])
                        .getString("certificate");
            } catch (Exception e) {
                // the server's reason, such as no passing score recorded
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String text) {
            tvCertificate.setText(text);
        }
    }
}
