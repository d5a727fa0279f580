/*
 * Runs a request on an AsyncTask and turns the response text into JSON for a listener.
 * onPreExecute calls the onStart hook on the main thread, doInBackground calls runRequest off it,
 * and onPostExecute hands the text to deliverResult. setMethod and setCredentials must be called
 * before execute(), because runRequest and sendRequest read those fields on the worker thread.
 */
package com.library.api;

import android.os.AsyncTask;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.library.utl.StringHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HttpTask extends AsyncTask<RequestParams,Void,String> {

    private UrlBuilder signer;
    private int method;
    private String username;
    private String password;
    private JsonResponseListener listener;
    private ErrorHandler errorListener;

    public HttpTask(JsonResponseListener listener,ErrorHandler errorListener) {
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setCredentials(String username , String password) {
        this.username = username;
        this.password = password;
    }

    public void onStart() {

    }

    @Override
    protected void onPreExecute() {
        onStart();
        super.onPreExecute();
    }

    protected String runRequest(RequestParams... params) {

        // Stays empty on any exception or when method is not POST. An empty string fails JSON parsing
        // in deliverResult and so reaches the error listener.
        String result = "";

        try {

            // Only the first RequestParams is used; an empty array throws, which is caught and
            // leaves the result empty.
            RequestParams param = params[0];

            String url = param.getUrl();

            // Only POST performs a request; any other method yields an empty result
            if(method == Request.Method.POST) {

                // When signer is set, the string it returns becomes the result that deliverResult
                // parses as JSON. Otherwise the params are sent as the body through sendRequest.
                if(signer != null) {

                    if(StringHelper.IsEmptyOrNull(username) || StringHelper.IsEmptyOrNull(password))
                        result = signer.buildUrl(url, param);
                    else
                        result = signer.buildSignedUrl(url, param, username, password);
                }
                else {
                    result = sendRequest(url, param.toString());
                }
            }
        } catch(Exception e) {

        }

        return result;

    }

    @Override
    protected String doInBackground(RequestParams... params) {
        return runRequest(params);
    }

    /**
     * Sends the "k=v&..." text from RequestParams.toString as a UTF-8 body. Connect and read
     * timeouts are each 15000 ms.
     */
    public String sendRequest(String urlString , String params) {
        String response = "" ;

        try {

            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);

            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // As JsonRequest: Basic auth only when both credentials are non-empty.
            if(!StringHelper.IsEmptyOrNull(username) && !StringHelper.IsEmptyOrNull(password))
                conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP));

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(params);

            writer.flush();
            writer.close();
            os.close();

            // Only HTTP 200 reads the body. Lines are joined with no separator, so a body of "{"
            // and "}" on two lines becomes "{}". Any other status code, and any exception, yields
            // "".
            int responseCode = conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                while (( line = br.readLine()) != null) {
                    response += line;
                }
            }
            else {
                response="";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Runs on the main thread. An exception thrown from the listener's handleResponse, or a null
     * listener, is caught here too and reported to errorListener as a VolleyError carrying that
     * message.
     */
    protected void deliverResult(String response) {
        try {
            JSONObject result = new JSONObject(response);

            listener.handleResponse(result);

        } catch(Exception error) {

            errorListener.onErrorResponse(new VolleyError(error.getMessage()));
        }

    }

    @Override
    protected void onPostExecute(String s) {
        deliverResult(s);
    }
}
