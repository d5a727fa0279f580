// Stand-in for the evlara ad SDK's ad request: no ad is served, so the answer is empty unless a test sets one.
package net.evlara.android.interstitial.loader;

import android.content.Context;

public class AdRequester {
    public static String answer = "";

    public static String requestAdData(Context context) {
        return answer;
    }
}
