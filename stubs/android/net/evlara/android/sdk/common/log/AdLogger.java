// Stand-in for the evlara ad SDK's log: writes to logcat.
package net.evlara.android.sdk.common.log;

import android.util.Log;

public class AdLogger {
    public static void log(String message) {
        Log.i("evlara", message);
    }

    public static void logFormat(String format, Object... args) {
        log(String.format(format, args));
    }

    public static void debug(String message) {
        Log.d("evlara", message);
    }

    public static void error(Throwable th) {
        Log.e("evlara", "error", th);
    }

    public static void logError(String message, Throwable th) {
        Log.e("evlara", message, th);
    }
}
