// Stand-in for the evlara ad SDK's listener of earned points.
package net.evlara.android.os;

import android.content.Context;

public interface PointsEarnNotify {
    void onPointEarn(Context context, EarnPointsOrderList orders);
}
