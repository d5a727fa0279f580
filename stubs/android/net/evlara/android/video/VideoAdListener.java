// Stand-in for the evlara ad SDK's video playback listener.
package net.evlara.android.video;

public interface VideoAdListener {
    void onVideoPlayFail();

    void onVideoPlayComplete();

    void onVideoCallback(boolean complete);

    void onVideoPlayInterrupt();
}
