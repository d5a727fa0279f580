// Stand-in for the evlara ad SDK's string helper.
package net.evlara.android.sdk.base.util;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
