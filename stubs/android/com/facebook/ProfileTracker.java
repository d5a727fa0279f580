// Stand-in for the Facebook SDK's ProfileTracker: hears Profile.setCurrentProfile once started.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Facebook's, the constructor does not start tracking.
 */
public abstract class ProfileTracker {
    static final List<ProfileTracker> TRACKING = new ArrayList<>();

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        TRACKING.add(this);
    }

    public void stopTracking() {
        TRACKING.remove(this);
    }
}
