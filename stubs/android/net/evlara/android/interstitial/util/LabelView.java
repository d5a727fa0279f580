// Stand-in for the evlara ad SDK's corner label: a TextView placed over the target view.
package net.evlara.android.interstitial.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class LabelView extends TextView {
    public LabelView(Context context) {
        super(context);
    }

    /** Only LEFT_TOP exists, which is where the target's parent places a view by default. */
    public void attachTo(View target, int padding, LabelPosition position) {
        setPadding(padding, padding, padding, padding);
        ((ViewGroup) target.getParent()).addView(this, new ViewGroup.LayoutParams(target.getLayoutParams()));
    }
}
