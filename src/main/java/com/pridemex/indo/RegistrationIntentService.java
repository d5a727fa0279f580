/*
 * Obtains a push token for the configured sender ID and registers it with the server together with
 * the device IMEI. As an IntentService, onHandleIntent runs on a worker thread, which suits the
 * blocking getToken call; any exception anywhere in the sequence is caught and only its message is
 * logged.
 */
package com.pridemex.indo;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.library.api.RequestCallback;
import com.pridemex.indo.api.ApiClient;
import com.pridemex.indo.prefs.AppState;

public class RegistrationIntentService extends IntentService
{
    private static final String[] TOPICS = { "global" };

    public RegistrationIntentService()
    {
        // The name is handed to IntentService, which uses it for its worker thread.
        super("RegIntentService");
    }

    @Override
    public void onHandleIntent(Intent intent)
    {
        try {
            InstanceID instanceID     = InstanceID.getInstance(this);
            String     senderID = AppState.config.getAppInfo().getClientSenderID();
            String token = instanceID.getToken(senderID , GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            ApiClient client = new ApiClient();
            client.registerUser(token, AppState.getImei(), new RequestCallback() {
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

            // Logged right after registerUser is dispatched, not when the server answers; the
            // empty callbacks ignore the response.
            Log.d("RegIntentService", "token received");
        } catch (Exception e)
        {
            Log.d("RegIntentService", "error: "+ e.getMessage());
        }
    }

}
