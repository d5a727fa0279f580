// Stand-in for the evlara ad SDK's image preloader: no ad is served, so nothing is downloaded.
package net.evlara.android.interstitial.loader;

import android.content.Context;

import java.io.File;

public class AdAssetPreloader {
    public static void preload(Context context, String url) {
    }

    /** Where an image for this URL would be cached. */
    public static File getCachedFile(Context context, String url) {
        return new File(context.getCacheDir(), Integer.toHexString(url.hashCode()));
    }
}
