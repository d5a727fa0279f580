// Stand-in for the evlara ad SDK's video ads: no video is served; requests fail and a show is logged, counted and reported as failed.
package net.evlara.android.video;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class VideoAdManager {
    private static final VideoAdManager instance = new VideoAdManager();
    /** How many times a video was asked to be shown. */
    public static int showCount;
    private final List<VideoRewardsListener> rewardsListeners = new ArrayList<VideoRewardsListener>();

    public static VideoAdManager getInstance(Context context) {
        return instance;
    }

    public void registerRewards(VideoRewardsListener listener) {
        rewardsListeners.add(listener);
    }

    public void unRegisterRewards(VideoRewardsListener listener) {
        rewardsListeners.remove(listener);
    }

    public void requestVideoAd(VideoAdRequestListener listener) {
        Log.i("evlara", "video ad requested; none served");
        listener.onRequestFail(-1);
    }

    public void showVideo(Context context, VideoAdListener listener) {
        showCount++;
        Log.i("evlara", "video ad show requested; none served");
        listener.onVideoPlayFail();
    }

    public void onDestroy() {
        rewardsListeners.clear();
    }
}
