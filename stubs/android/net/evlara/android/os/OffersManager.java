// Stand-in for the evlara ad SDK's offers wall: no offers are served; a request to show it is logged and counted.
package net.evlara.android.os;

import android.content.Context;
import android.util.Log;

public class OffersManager {
    private static final OffersManager instance = new OffersManager();
    /** How many times the offers wall was asked for. */
    public static int showCount;
    private String customUserId;

    public static OffersManager getInstance(Context context) {
        return instance;
    }

    public void setCustomUserId(String customUserId) {
        this.customUserId = customUserId;
    }

    public void onAppLaunch() {
    }

    public void onAppExit() {
    }

    public void showOffersWall() {
        showCount++;
        Log.i("evlara", "offers wall requested for user " + customUserId + "; no offers served");
    }
}
