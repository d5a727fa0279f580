/*
 * Prepares a signed request and sends it through Volley or through an AsyncTask, depending on
 * mode. The constructor merges the caller's params into a base set and adds an md5 "key"
 * parameter. send then checks connectivity, builds either a RequestBuilder or an HttpTask, and
 * routes errors to the subclass's onError and the optional callback. setMode and setMethod must be
 * called before send to take effect.
 */
package com.library.api;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.library.entity.AndroidApplication;
import com.library.utl.Utilities;

public abstract class ApiRequest {

    private RequestParams params;
    private JsonResponseListener listener;
    private JsonRequest request;
    private int method;
    private String username;
    private String password;
    private int mode = RequestMode.VOLLEY;

    public ApiRequest(RequestParams params , JsonResponseListener listener) {

        // Starts from the params that AndroidApplication.newApi() returns, then copies the
        // caller's entries over them, so a caller value replaces a base value with the same name.
        this.params = AndroidApplication.newApi();

        this.params.putAll(params);

        // "params" lists the names of the values that take part in the key
        String keyParams = "";
        try{
            keyParams = this.params.getParams().get("params");
        }catch (Exception e){}

        String _key = "";
        // Values are concatenated in the listed order. For example, params="a, b" with a=1 and b=2
        // has its whitespace stripped, splits into a and b, and appends "12". A listed name with
        // no entry appends "null".
        if(keyParams!=null && !keyParams.equalsIgnoreCase("")){
            String[] arr = keyParams.replaceAll("\\s+","").split(",");
            for (String s : arr){
                _key+=this.params.getParams().get(s);
            }
        }

        // The base params must carry a config; if getConfig() returned null, the next line would
        // throw.
        ApiConfig config = this.params.getConfig();

        // The request id comes from the config, which RequestParams(ApiConfig) stamped, so the
        // hash matches the "requestid" parameter sent with it.
        _key = config.getPrivate_key() + config.getAppid() + config.getRequestid() + _key;

        this.params.put("key", Utilities.md5(_key));
        this.listener = listener;

        // POST is the default; change it with setMethod before send.
        setMethod(Request.Method.POST);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public abstract void onError(VolleyError error);

    /**
     * When offline nothing is sent; only callback.onMessage is called. The callback may be null.
     */
    public void send(RequestCallback callback) {

        if(Utilities.IsConnectedInternet(AndroidApplication.getInstance())) {

            // A mode other than VOLLEY or ASYNC sends nothing and calls no callback.
            if(this.mode == RequestMode.VOLLEY) {

                RequestBuilder builder = new RequestBuilder(AndroidApplication.getInstance().getRequestQueue(), params, listener,
                        new ErrorHandler() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                onError(error);
                                if(callback != null) callback.onMessage(error.getMessage());
                            }
                        }
                ) {
                    @Override
                    public void onPrepare() {
                        if(callback != null) callback.onStart();
                    }
                };

                builder.setMethod(this.method);

                builder.setCredentials(this.username,this.password);

                // build() also adds the request to the queue, so sending starts here.
                this.request = builder.build();

            } else if(this.mode == RequestMode.ASYNC) {

                HttpTask task = new HttpTask(listener, new ErrorHandler() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onError(error);
                        if(callback != null) callback.onMessage(error.getMessage());
                    }
                }) {
                    @Override
                    public void onStart() {
                        if(callback != null) callback.onStart();
                    }
                };

                // HttpTask sends only when the method is Volley's Method.POST, so a GET here gives
                // an empty result.
                task.setMethod(this.method);

                task.setCredentials(this.username, this.password);

                // Execution runs runRequest on a background thread and delivers the result on the
                // main thread.
                task.execute(params);

            }


        } else {
            // When offline, onStart is never called; the callback only gets this fixed message.
            if(callback != null) callback.onMessage("Vui lòng kiểm tra lại, kết nối Internet");
        }
    }
}
