/*
 * Routes clicks in the ad dialog by numeric view id, either opening the ad, dismissing it, or
 * highlighting the action button.
 */
package net.evlara.android.interstitial;

import android.view.View;

import net.evlara.android.interstitial.util.AnimationUtils;

class InterstitialClickListener implements View.OnClickListener {

  final InterstitialAdView adView;

  InterstitialClickListener(InterstitialAdView adView) {
    this.adView = adView;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case 1000001:
        adView.handleClick();
        break;
      case 10018:
        adView.handleClick();
        break;
      case 10019:
        AnimationUtils.highlight(adView.actionButton, 500);
        break;
      case 10010:
        AnimationUtils.highlight(adView.actionButton, 500);
        break;
      // The close button opens the ad when closeBehavior is 0, and dismisses it otherwise.
      case 10020:
        if (adView.adInfo.closeBehavior == 0) adView.handleClick();
        else adView.dismiss();
        break;
    }
  }
}
