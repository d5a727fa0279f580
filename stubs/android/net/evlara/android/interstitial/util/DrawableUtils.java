// Stand-in for the evlara ad SDK's drawable helpers: the image is kept at its own size; one that did not decode gives null.
package net.evlara.android.interstitial.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

public class DrawableUtils {
    public static BitmapDrawable fitToScreen(Context context, BitmapDrawable drawable) {
        return drawable.getBitmap() == null ? null : drawable;
    }

    public static BitmapDrawable scaleDrawable(Context context, BitmapDrawable drawable, float scale,
            boolean a, boolean b, boolean c, boolean d) {
        return fitToScreen(context, drawable);
    }
}
