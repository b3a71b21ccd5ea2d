/*
 * Builds request strings and makes blocking HTTP calls that return the reply body as one string.
 * getQueryValues turns parameters into a delimited list of encoded values. CallAPI issues a GET
 * and CallPostAPI a POST, both through call, which reports any I/O failure as an empty string
 * instead of throwing.
 */
package com.quasator.finq;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Calls the WCF service: parameters travel as URL-encoded path segments (GET) or as a delimited
 * body (POST).
 */
public class APICaller {
    private static final String TAG = "APICaller";

    /**
     * Gives the same result as getQueryValues.
     */
    public static String getQuery(List<NameValuePair> params, String delimiter) throws UnsupportedEncodingException {
        return getQueryValues(params, delimiter);
    }

    public static String getQueryValues(List<NameValuePair> params, String delimiter) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        // Only the values are written and the names are dropped. With delimiter "/", the values "a
        // b" and "x/y" give "a+b/x%2Fy", so a slash inside a value cannot split a path segment.
        for (NameValuePair pair : params) {
            if (result.length() > 0)
                result.append(delimiter);
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    public static String CallAPI(URL url) {
        return call(url, null);
    }

    public static String CallPostAPI(String url, String body) {
        try {
            return call(new URL(url), body);
        } catch (IOException e) {
            Log.d(TAG, e.toString());
            return "";
        }
    }

    /**
     * Returns the reply body, or "" when the server cannot be reached.
     */
    private static String call(URL url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Without a body the connection keeps its default method, GET.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                OutputStream os = conn.getOutputStream();
                os.write(body.getBytes("UTF-8"));
                os.close();
            }
            // Codes of 400 and above read the error stream, so a server's error reply comes back
            // as text rather than "".
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so a reply of several lines is joined into one line.
                sb.append(line);
            }
            reader.close();
            return sb.toString();
        } catch (IOException e) {
            Log.d(TAG, e.toString());
            return "";
        } finally {
            // Disconnecting in finally releases the connection on success and on failure alike.
            if (conn != null)
                conn.disconnect();
        }
    }
}
