// Stand-in for the evlara ad SDK's exit-animation listener: closes the interstitial when the animation ends.
package net.evlara.android.interstitial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class DismissListener extends AnimatorListenerAdapter {
    private final InterstitialAdView adView;

    DismissListener(InterstitialAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        adView.isDismissing = false;
        adView.close();
    }
}
