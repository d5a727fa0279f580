// Stand-in for the evlara ad SDK's video request listener.
package net.evlara.android.video;

public interface VideoAdRequestListener {
    void onRequestSucceed();

    void onRequestFail(int errorCode);
}
