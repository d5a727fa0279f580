// Stand-in for the evlara ad SDK's points manager: no points are earned; it only keeps the registered listeners.
package net.evlara.android.os;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves every context; listeners are stored, duplicates included, but never called.
 */
public class PointsManager {
    private static final PointsManager instance = new PointsManager();
    private final List<PointsChangeNotify> changeNotifies = new ArrayList<PointsChangeNotify>();
    private final List<PointsEarnNotify> earnNotifies = new ArrayList<PointsEarnNotify>();

    public static PointsManager getInstance(Context context) {
        return instance;
    }

    public void registerNotify(PointsChangeNotify notify) {
        changeNotifies.add(notify);
    }

    public void unRegisterNotify(PointsChangeNotify notify) {
        changeNotifies.remove(notify);
    }

    public void registerPointsEarnNotify(PointsEarnNotify notify) {
        earnNotifies.add(notify);
    }

    public void unRegisterPointsEarnNotify(PointsEarnNotify notify) {
        earnNotifies.remove(notify);
    }
}
