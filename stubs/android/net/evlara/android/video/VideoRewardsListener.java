// Stand-in for the evlara ad SDK's video rewards listener.
package net.evlara.android.video;

public interface VideoRewardsListener {
    void onVideoRewards(int points);
}
