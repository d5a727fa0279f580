// Stand-in for AppsFlyer's AppsFlyerLib: nothing is reported; the UID is made once per install and kept.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AppsFlyerLib {
    public static void setAppsFlyerKey(String key) {
    }

    public static void setCollectAndroidID(boolean collect) {
    }

    public static void setCollectIMEI(boolean collect) {
    }

    public static void setCollectMACAddress(boolean collect) {
    }

    public static void setCustomerUserId(String id) {
    }

    /**
     * Sends nothing in this stub, unlike the AppsFlyer SDK, which reports the launch to its
     * servers.
     */
    public static void sendTracking(Context context) {
    }

    public static synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).commit();
        }
        return uid;
    }
}
