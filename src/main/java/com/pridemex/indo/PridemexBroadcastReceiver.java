/*
 * Handles an install-referrer broadcast: reads the "referrer" extra, logs it, reports it to the
 * server through trackReferrer, then passes the same intent to the analytics campaign receiver so
 * both see it.
 */
package com.pridemex.indo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.library.api.RequestCallback;
import com.pridemex.indo.api.ApiClient;

public class PridemexBroadcastReceiver extends BroadcastReceiver {
    public static String TAG = "PridemexBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        String referrer = intent.getExtras().getString("referrer");
        Log.d(TAG, "referrer=" + referrer);

        trackReferrer(referrer);

        // pass the referrer on to Google Analytics campaign tracking
        new CampaignTrackingReceiver().onReceive(context, intent);
    }

    /**
     * Fires a referenceInstall request with the raw referrer string; every callback is empty, so
     * success or failure is neither observed nor acted on.
     */
    public void trackReferrer(String referrer) {
        ApiClient client = new ApiClient();
        client.referenceInstall(referrer, new RequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(Object result) {

            }

            @Override
            public void onMessage(String message) {

            }
        });
    }
}
