// Stand-in for the evlara ad SDK's AdManager: records the app's keys; no ad service is contacted.
package net.evlara.android;

import android.content.Context;

public class AdManager {
    private static final AdManager instance = new AdManager();
    private String appId;

    public static AdManager getInstance(Context context) {
        return instance;
    }

    public void init(String appId, String appSecret) {
        this.appId = appId;
    }
}
