/*
 * Exercises the interstitial ad library on its own, on a bare Activity, recording each listener
 * callback as a word in heard so both the callbacks and their order can be checked. freshStart
 * clears the singleton and AdRequester.answer before every test. One test makes the ad load fail;
 * the other seeds a cached image and stored ad data so the ad shows and its close button can be
 * pressed.
 */
package com.pridemex.indo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import net.evlara.android.interstitial.Interstitial;
import net.evlara.android.interstitial.InterstitialListener;
import net.evlara.android.interstitial.loader.AdRequester;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import launcher.Phone;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    /**
     * Callbacks append in call order, so a show followed by a close leaves "shown closed ".
     */
    private final StringBuilder heard = new StringBuilder();
    private final InterstitialListener listener = new InterstitialListener() {
        public void showSuccess() {
            heard.append("shown ");
        }

        public void showFailed() {
            heard.append("failed ");
        }

        public void onAdClick() {
            heard.append("clicked ");
        }

        public void onAdClosed() {
            heard.append("closed ");
        }
    };
    private Activity activity;

    /** Robolectric keeps static state between tests: each begins with no interstitial made yet. */
    @Before
    public void freshStart() throws Exception {
        // Clearing the private static instance by reflection makes getInstance build a new
        // Interstitial bound to this test's activity.
        Field instance = Interstitial.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AdRequester.answer = "";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aRefusedLoadIsReportedAsAFailedShow() {
        AdRequester.answer = "{\"\":1}";
        Interstitial.getInstance(activity).showAd(activity, listener);
        Phone.settle();
        assertEquals("failed ", heard.toString());
    }

    @Test
    public void aShownAdHasACloseButtonThatClosesIt() throws Exception {
        // The cache file is named by the hex hashCode of "ad.png", the imageUrl in the stored data
        // below, and holds a 60x50 PNG.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), Integer.toHexString("ad.png".hashCode())))) {
            Bitmap.createBitmap(60, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The ad data and a load time of now are written with commit, so they are saved before
        // showAd runs.
        activity.getSharedPreferences("evlara_interstitial", Context.MODE_PRIVATE).edit()
                .putString("data", "{\"\":0,\"title\":\"Daily Quiz\",\"imageUrl\":\"ad.png\",\"closeBehavior\":1}")
                .putLong("last_load_time", System.currentTimeMillis()).commit();
        Interstitial.setAnimationType(Interstitial.ANIM_NONE);
        Interstitial.getInstance(activity).showAd(activity, listener);
        Phone.settle();
        assertEquals("shown ", heard.toString());

        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        // The ad is the last view added to the window manager; clicking its view with id 10020
        // must make the listener hear closed.
        View window = windows.getViews().get(windows.getViews().size() - 1);
        window.findViewById(10020).performClick();
        assertEquals("shown closed ", heard.toString());
    }
}
