// Stand-in for the evlara ad SDK's interstitial listener.
package net.evlara.android.interstitial;

public interface InterstitialListener {
    void showSuccess();

    void showFailed();

    void onAdClick();

    void onAdClosed();
}
