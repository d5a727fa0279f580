// Stand-in for Google Analytics' CampaignTrackingReceiver: the install referrer is only logged.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("CampaignTrackingReceiver", "referrer=" + intent.getStringExtra("referrer"));
    }
}
