// Stand-in for the evlara ad SDK's built-in images: it has none, so no art is drawn.
package net.evlara.android.interstitial.resource;

import android.graphics.Bitmap;
import android.net.Uri;

public class ImageResources {
    public static final String contentScheme = "content://";

    public static String getDeviceKey() { return "evlara_interstitial"; }
    public static Bitmap getCloseButtonBitmap() { return null; }
    public static Bitmap getArrowBitmap() { return null; }
    public static Bitmap getBadgeBitmap() { return null; }
    public static Bitmap getDefaultImageBitmap() { return null; }
    public static Bitmap getRatingBitmap(int rating) { return null; }
    public static byte[] getButtonNormalData() { return null; }
    public static byte[] getButtonPressedData() { return null; }
    public static byte[] getDefaultIconData() { return null; }

    public static String resolveContentUri(String fileName) {
        return contentScheme + fileName;
    }

    /** No external copy is kept; callers fall back to the cached file. */
    public static String findExternalFile(Uri uri) {
        return null;
    }
}
