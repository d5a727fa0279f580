// Stand-in for the evlara ad SDK's interstitial container layout.
package net.evlara.android.interstitial.util;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdContainerLayout extends RelativeLayout {
    public AdContainerLayout(Context context) {
        super(context);
    }
}
