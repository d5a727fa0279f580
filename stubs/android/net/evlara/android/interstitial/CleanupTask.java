// Stand-in for the evlara ad SDK's interstitial cleanup: clears the loading flag once the interstitial is destroyed.
package net.evlara.android.interstitial;

class CleanupTask implements Runnable {
    private final Interstitial owner;

    CleanupTask(Interstitial owner) {
        this.owner = owner;
    }

    public void run() {
        owner.setLoading(false);
    }
}
