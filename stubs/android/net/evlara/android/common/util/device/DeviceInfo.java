// Stand-in for the evlara ad SDK's device info: the screen's size and density.
package net.evlara.android.common.util.device;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceInfo {
    private final DisplayMetrics metrics;

    private DeviceInfo(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static DeviceInfo getInstance(Context context) {
        return new DeviceInfo(context);
    }

    public int getDensityDpi() {
        return metrics.densityDpi;
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }

    public int getScreenHeight() {
        return metrics.heightPixels;
    }
}
