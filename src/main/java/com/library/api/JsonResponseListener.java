/*
 * Adapts Volley's raw Response.Listener to a typed onSuccess(JSONObject). Both the Volley path,
 * through onResponse, and HttpTask call handleResponse, which dismisses any attached progress
 * dialog before onSuccess runs.
 */
package com.library.api;

import android.app.ProgressDialog;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Abstract class to handle JSONResponse
 */
public abstract class JsonResponseListener implements Response.Listener {

    private ProgressDialog progressDialog;

    @Override
    public void onResponse(Object response) {
        // A response that is not a JSONObject makes this cast throw.
        handleResponse((JSONObject) response);
    }

    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    public void handleResponse(JSONObject response) {

        if(this.progressDialog != null) this.progressDialog.dismiss();

        onSuccess(response);
    }

    public abstract void onSuccess(JSONObject response);
}
