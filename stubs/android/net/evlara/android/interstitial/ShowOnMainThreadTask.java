// Stand-in for the evlara ad SDK's task that starts an ad load from the main thread.
package net.evlara.android.interstitial;

class ShowOnMainThreadTask implements Runnable {
    private final Interstitial owner;
    private final boolean showAfterLoad;
    private final InterstitialListener listener;

    ShowOnMainThreadTask(Interstitial owner, boolean showAfterLoad, InterstitialListener listener) {
        this.owner = owner;
        this.showAfterLoad = showAfterLoad;
        this.listener = listener;
    }

    public void run() {
        new AdLoadTask(owner, owner.context, showAfterLoad, listener).execute();
    }
}
