/*
 * Turns RequestParams into a JsonRequest and enqueues it. build optionally shows a progress dialog
 * and hands it to the listener, calls the onPrepare hook, puts the params into the URL for GET,
 * attaches credentials and adds the request to the queue. setMethod and setCredentials must be
 * called before build.
 */
package com.library.api;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.library.utl.StringHelper;

/**
 * Builder to make request
 */
public class RequestBuilder {

    private RequestParams params;
    private RequestQueue queue;
    private JsonResponseListener listener;
    private ErrorHandler errorListener;
    private ProgressDialog progressDialog;
    private Boolean showProgress = false;
    private String loadingMessage = "\ufffd?ang t\u1ea3i d\u1eef li\u1ec7u";
    private int method = Request.Method.POST;
    private String username;
    private String password;

    public RequestBuilder(RequestQueue queue,
                          RequestParams params,
                          JsonResponseListener listener,
                          ErrorHandler errorListener) {

        this.params = params;
        this.queue = queue;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public void setCredentials(String username , String password) {
        this.username = username;
        this.password = password;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so build must run on a thread that has
     * one. The dialog is shown on a later pass of that Looper, not immediately.
     */
    protected void showLoading() {

        new Handler().post(new Runnable() {
            @Override
            public void run() {

                if(loadingMessage != null && !loadingMessage.equalsIgnoreCase("")) {
                    progressDialog.setMessage(loadingMessage);
                }

                progressDialog.show();
            }
        });
    }

    public void onPrepare() {

    }

    public JsonRequest build() {

        if(showProgress) {

            showLoading();
            listener.setProgressDialog(progressDialog);

        }

        // Subclasses hook here; ApiRequest uses it to call the callback's onStart before the
        // request is queued.
        onPrepare();

        String url = params.getUrl();

        if(this.method == Request.Method.GET) {
            // For example, base "host/api" with {a=1} becomes "host/api?a=1"; names and values are
            // URL-encoded.
            Uri.Builder query = Uri.parse(params.getUrl()).buildUpon();
            for(String key : params.getParams().keySet()) query.appendQueryParameter(key, params.getParams().get(key));
            url = query.build().toString();
        }

        // The GET form of the URL is written back into the shared params, which JsonRequest's
        // constructor then reads.
        params.setUrl(url);

        JsonRequest request = new JsonRequest(method,params,listener,errorListener);

        // JsonRequest adds the header only when both credentials are non-empty, so skipping
        // setCredentials here leaves it off.
        if(!StringHelper.IsEmptyOrNull(this.username) && !StringHelper.IsEmptyOrNull(this.password)) {
            request.setCredentials(this.username,this.password);
        }

        queue.add(request);

        return request;
    }
}
