// Stand-in for the evlara ad SDK's error log: writes to logcat.
package net.evlara.android.sdk.base.log;

import android.util.Log;

public class ErrorLogger {
    public static void log(Throwable th) {
        Log.e("evlara", "error", th);
    }

    public static void logThrowable(Throwable th) {
        log(th);
    }

    public static void logError(String message, Object source, Throwable th) {
        Log.e("evlara", message + " in " + source, th);
    }
}
