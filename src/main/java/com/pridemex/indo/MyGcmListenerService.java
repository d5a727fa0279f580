package com.pridemex.indo;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.pridemex.indo.objects.GcmNotification;

public class MyGcmListenerService extends GcmListenerService {

    /**
     * Called when message is received.
     *
     * @param from      SenderID of the sender.
     * @param bundle    Data bundle containing message data as key/value pairs.
     */

    @Override
    public void onMessageReceived(String from, final Bundle bundle) {

        String message = bundle.getString("payload");
        Log.d("MyGcmListenerService", "From: " + from);
        Log.d("MyGcmListenerService", "Message: " + message);
        // The payload extra carries the whole notification; it is parsed and shown as soon as it
        // arrives, and no other key of the bundle is read.
        GcmNotification gcmNotification = GcmNotification.parser(message);
        gcmNotification.show(getApplicationContext());
    }

}
