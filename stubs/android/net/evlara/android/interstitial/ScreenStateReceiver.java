// Stand-in for the evlara ad SDK's screen receiver: an interstitial may show only while the screen is on.
package net.evlara.android.interstitial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenStateReceiver extends BroadcastReceiver {
    private final Interstitial owner;

    ScreenStateReceiver(Interstitial owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.canShow = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
    }
}
