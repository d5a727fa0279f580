// Stand-in for the evlara ad SDK's error texts.
package net.evlara.android.interstitial.resource;

public class ErrorMessages {
    public static String getMessage(int code) {
        return code == -1 ? "no ad" : "error " + code;
    }
}
