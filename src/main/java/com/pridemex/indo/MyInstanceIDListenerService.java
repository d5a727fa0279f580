package com.pridemex.indo;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    /**
     * Called if InstanceID token is updated; starts the registration service
     * to fetch and register the new token.
     */
    @Override
    public void onTokenRefresh() {
        // A refreshed token is only fetched and sent to the server by RegistrationIntentService,
        // so this just starts it.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
