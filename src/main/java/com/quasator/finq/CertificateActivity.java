package com.quasator.finq;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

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
            String text = getString(R.string.certificate_unavailable);
            try {
                List<NameValuePair> query = new ArrayList<>();
                query.add(new BasicNameValuePair("quizid", params[0]));
                query.add(new BasicNameValuePair("userid", params[1]));
                String response = APICaller.CallAPI(new URL(AppConfig.GET_CERTIFICATE_URL + "/"
                        + APICaller.getQuery(query, "/")));
                JSONObject result = new JSONObject(response).getJSONArray("GetCertificate").getJSONObject(0);
                text = result.getInt("error") == 0 ? result.getString("certificate") : result.getString("error_msg");
            } catch (UnsupportedEncodingException | MalformedURLException | JSONException e) {
                e.printStackTrace();
            }
            return text;
        }

        @Override
        protected void onPostExecute(String text) {
            tvCertificate.setText(text);
        }
    }
}
