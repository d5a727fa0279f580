// Stand-in for the Facebook SDK's Profile: the phone's owner (a test or the launcher) sets who is logged in.
package com.facebook;

import java.util.ArrayList;

public class Profile {
    private static Profile current;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        if (old != profile) {
            for (ProfileTracker tracker : new ArrayList<>(ProfileTracker.TRACKING)) {
                // Trackers hear it at once, not by broadcast.
                tracker.onCurrentProfileChanged(old, profile);
            }
        }
    }
}
