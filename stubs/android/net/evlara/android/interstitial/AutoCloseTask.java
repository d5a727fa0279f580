// Stand-in for the evlara ad SDK's interstitial auto-close.
package net.evlara.android.interstitial;

class AutoCloseTask implements Runnable {
    private final InterstitialAdView adView;

    AutoCloseTask(InterstitialAdView adView) {
        this.adView = adView;
    }

    public void run() {
        if (adView.isShowing()) adView.dismiss();
    }
}
