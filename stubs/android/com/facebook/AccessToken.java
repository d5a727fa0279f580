// Stand-in for the Facebook SDK's AccessToken: made by LoginButton for the logged-in profile.
package com.facebook;

import java.util.ArrayList;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /**
     * Trackers hear this at once here; the Facebook SDK notifies them by broadcast.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = current;
        current = accessToken;
        if (old != accessToken) {
            for (AccessTokenTracker tracker : new ArrayList<>(AccessTokenTracker.TRACKING)) {
                tracker.onCurrentAccessTokenChanged(old, accessToken);
            }
        }
    }
}
