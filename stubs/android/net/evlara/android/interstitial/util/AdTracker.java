// Stand-in for the evlara ad SDK's impression/click tracking: events are only logged, no ad is opened.
package net.evlara.android.interstitial.util;

import android.content.Context;

import net.evlara.android.interstitial.model.AdInfo;
import net.evlara.android.sdk.common.log.AdLogger;

public class AdTracker {
    public static void trackEvent(Context context, AdInfo adInfo, int type) {
        AdLogger.logFormat("Ad event %d: %s", type, adInfo.title);
    }

    public static void open(Context context, AdInfo adInfo) {
        openWithMode(context, adInfo, adInfo.openMode);
    }

    public static void openWithMode(Context context, AdInfo adInfo, int mode) {
        AdLogger.logFormat("Ad open (mode %d): %s", mode, adInfo.title);
    }
}
