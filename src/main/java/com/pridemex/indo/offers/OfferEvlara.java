/*
 * Wires one Activity to the Evlara ad SDK. Construction initializes the SDK, tags offers with the
 * current user's Facebook id from the shared AppState, starts the offer session, registers this
 * object for points and video-reward callbacks, and requests a video ad ahead of time. showVideo
 * and showOfferWall present content through the same singleton managers, and onStop forwards the
 * Activity's stop to the interstitial manager. onDestroy removes the registrations and ends the
 * offer session. The three SDK callbacks have empty bodies, so earned points change no state here.
 */
package com.pridemex.indo.offers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.pridemex.indo.prefs.AppState;

import java.io.Serializable;

import net.evlara.android.AdManager;
import net.evlara.android.interstitial.Interstitial;
import net.evlara.android.os.EarnPointsOrderList;
import net.evlara.android.os.OffersManager;
import net.evlara.android.os.PointsChangeNotify;
import net.evlara.android.os.PointsEarnNotify;
import net.evlara.android.os.PointsManager;
import net.evlara.android.video.VideoAdListener;
import net.evlara.android.video.VideoAdManager;
import net.evlara.android.video.VideoAdRequestListener;
import net.evlara.android.video.VideoRewardsListener;

/**
 * Binds the Evlara offer, points and video managers to one Activity. Call onDestroy from that
 * Activity so this object is unregistered from the points and video managers.
 */
public class OfferEvlara implements Serializable, PointsChangeNotify, PointsEarnNotify, VideoRewardsListener {

    /**
     * The Activity passed to every SDK getInstance call and used as the host when a video is
     * shown; it is held for this object's whole lifetime.
     */
    private Activity context;

    public OfferEvlara(Activity context) {
        this.context = context;
        initSdk();
    }

    /**
     * Runs in a fixed order: SDK init, user id, points listeners, then video. AppState.userInfo
     * must already be non-null, or getFacebookId throws before any listener is registered.
     */
    private void initSdk() {
        AdManager.getInstance(context).init("YOUR_EVLARA_APP_ID", "YOUR_EVLARA_APP_SECRET");
        OffersManager.getInstance(context).setCustomUserId(AppState.userInfo.getFacebookId());
        registerPointsListeners();
        initVideoAds();
    }

    private void registerPointsListeners() {
        // onAppLaunch is paired with onAppExit in unregisterPointsListeners.
        OffersManager.getInstance(context).onAppLaunch();
        PointsManager.getInstance(context).registerNotify(this);
        PointsManager.getInstance(context).registerPointsEarnNotify(this);
    }

    private void initVideoAds() {
        VideoAdManager.getInstance(context).registerRewards(this);
        // The request is made at construction, before any showVideo call. Both outcomes are only
        // logged, and the error code is dropped.
        VideoAdManager.getInstance(context).requestVideoAd(new VideoAdRequestListener() {
            public void onRequestSucceed() {
                Log.e("evlara", "video request succeed");
            }

            public void onRequestFail(int errorCode) {
                    Log.e("evlara", "video request fail");
            }
        });
    }


    /**
     * Points changes, earn orders and video rewards reach this object through these three methods,
     * but none of them acts on the data.
     */
    @Override
    public void onPointBalanceChange(int points) {

    }

    @Override
    public void onPointEarn(Context context, EarnPointsOrderList earnPointsOrderList) {


    }

    @Override
    public void onVideoRewards(int points) {

    }

    /**
     * Call from the Activity's onStop; only the interstitial manager is forwarded the event.
     */
    public void onStop() {
        Interstitial.getInstance(context).onStop();
    }

    /**
     * Undoes construction in two groups: first the points listeners and the offer session, then
     * the rewards listener and the video manager itself. If it is skipped, this object stays
     * registered with the managers.
     */
    public void onDestroy() {
        unregisterPointsListeners();
        releaseVideoAds();
    }

    private void unregisterPointsListeners() {
        PointsManager.getInstance(context).unRegisterNotify(this);
        PointsManager.getInstance(context).unRegisterPointsEarnNotify(this);
        OffersManager.getInstance(context).onAppExit();
    }

    private void releaseVideoAds() {
        VideoAdManager.getInstance(context).unRegisterRewards(this);
        VideoAdManager.getInstance(context).onDestroy();
    }

    /**
     * Plays through the ad requested at construction. The listener only logs play failure,
     * completion, the callback flag and interruption.
     */
    public void showVideo() {
        VideoAdManager.getInstance(context).showVideo(context, new VideoAdListener() {
            public void onVideoPlayFail() {
                Log.e("evlara video", "failed");
            }

            public void onVideoPlayComplete() {
                Log.i("evlara video", "complete");
            }

            public void onVideoCallback(boolean complete) {
                Log.i("evlara video", "completeEffect:" + complete);
            }

            public void onVideoPlayInterrupt() {
                Log.i("evlara video", "interrupt");
            }

        });
    }

    /**
     * The wall is opened for the user id that initSdk set.
     */
    public void showOfferWall(){

        OffersManager.getInstance(context).showOffersWall();
    }
}
