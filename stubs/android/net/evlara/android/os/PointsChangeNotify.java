// Stand-in for the evlara ad SDK's listener of point balance changes.
package net.evlara.android.os;

public interface PointsChangeNotify {
    void onPointBalanceChange(int points);
}
