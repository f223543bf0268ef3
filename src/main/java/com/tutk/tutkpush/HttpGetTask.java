/*
 * Runs an HTTP GET off the main thread and returns the response code with the body as text.
 * Loading the class installs a hostname verifier as the process-wide default for HTTPS
 * connections, so it affects every HttpsURLConnection opened afterwards, not just this task's.
 * doInBackground hands its arguments to fetch, which fills an HttpResult. A network failure is
 * reported through that result instead of being thrown.
 */
package com.tutk.tutkpush;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

public class HttpGetTask extends AsyncTask<String, Void, HttpGetTask.HttpResult> {
    static
    {
        // The verifier is constructed before the default is replaced, so it captures the previous
        // default and delegates to it.
        HttpsURLConnection.setDefaultHostnameVerifier(new NonEmptyHostnameVerifier());
    }

    static final String tag = HttpGetTask.class.getSimpleName();

    @Override
    protected HttpResult doInBackground(String... params) {
        return fetch(params);
    }

    /**
     * Performs a GET request on params[0].
     *
     * @param params: params[0] is the url to fetch
     *
     * @return HttpResult, or null when no url is given
     */
    protected HttpResult fetch(String... params) {
        // Any arguments after params[0] are ignored.
        if(params.length == 0) return null;
        String content;
        URL url;
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        HttpResult rtn = new HttpResult();
        StringBuilder builder = new StringBuilder();

        try {
            url = new URL(params[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(20*1000);
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            connection.connect();

            // The code is read before the body, so if a later step throws, code keeps this value;
            // it stays 0 when no response arrived.
            rtn.code = connection.getResponseCode();
            reader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream(),
                    StandardCharsets.UTF_8));
            // readLine strips line terminators, so each line is rejoined with a newline; a body of
            // a CRLF b comes back as a, newline, b, newline.
            while((content = reader.readLine()) != null) {
                builder.append(content);
                builder.append("\n");  // New line
            }
            reader.close();
            connection.disconnect();

            rtn.body = builder.toString();
            return rtn;
        } catch(IOException ioex) {
            ioex.printStackTrace();
            // On failure the body holds the exception text. For example, a 404 makes
            // getInputStream throw FileNotFoundException after code has already been set to 404.
            rtn.body = ioex.toString();
            return rtn;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException ioex) {
                ioex.printStackTrace();
            }
        }
    }

    protected static class HttpResult {
        public String body;
        public int code;
    }
}
