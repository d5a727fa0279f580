// Stand-in for the evlara ad SDK's interstitial startup: builds and shows the view on the main thread.
package net.evlara.android.interstitial;

import android.os.Handler;
import android.os.Looper;

class StartupTask implements Runnable {
    private final InterstitialAdView adView;

    StartupTask(InterstitialAdView adView) {
        this.adView = adView;
    }

    public void run() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                adView.buildViews();
                adView.show();
                if (adView.isShowing()) adView.reportImpression();
            }
        });
    }
}
