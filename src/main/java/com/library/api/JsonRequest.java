/*
 * Volley request that sends RequestParams as form fields, adds a Basic Authorization header when
 * both credentials are non-empty, and parses the response body as a JSONObject. Volley calls
 * getParams and getHeaders while sending, runs parseNetworkResponse on its worker thread, and
 * calls deliverResponse with the parsed object on success.
 */
package com.library.api;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.library.utl.StringHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom request to make JSON Request
 */
public class JsonRequest extends Request {

    private Response.Listener<JSONObject> listener;
    private RequestParams params;
    private String username;
    private String password;

    public JsonRequest(int method , RequestParams params ,
                       JsonResponseListener listener ,
                       Response.ErrorListener errorListener) {

        // The URL is read once, here, so any change to params' URL after construction is not used.
        super(method,params.getUrl(),errorListener);
        this.listener = listener;
        this.params = params;
    }

    public void setCredentials(String username , String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley encodes this map as the body for POST and PUT; for GET, RequestBuilder has
        // already put the values in the URL.
        return params.getParams();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        Map<String ,String > headers;

        if(StringHelper.IsEmptyOrNull(username) || StringHelper.IsEmptyOrNull(password)) {
            headers = super.getHeaders();
        }
        else {
            // This map replaces the default headers, so it carries only Authorization. For
            // example, "u" and "p" become "u:p", which encodes to "Basic dTpw".
            headers = new HashMap<String, String>();

            String encode = String.format("%s:%s",username,password);

            // getBytes() uses the platform default charset. NO_WRAP: a header value holds no line break.
            String base64 = Base64.encodeToString(encode.getBytes(),Base64.NO_WRAP);

            headers.put("Authorization","Basic "+base64);
        }

        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

        Response<JSONObject> result;

        try {

            // The charset comes from the Content-Type header, with Volley's default when that
            // header names none.
            String value = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            result = Response.success(new JSONObject(value), HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {

            // A ParseError result makes Volley call the error listener instead of deliverResponse.
            result = Response.error(new ParseError(e));

        } catch (JSONException e) {

            result = Response.error(new ParseError(e));
        }

        return result;
    }

    protected void notifyListener(JSONObject response) {
        listener.onResponse(response);
    }

    @Override
    protected void deliverResponse(Object s) {
        notifyListener((JSONObject) s);
    }
}
