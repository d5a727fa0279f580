// Stand-in for the evlara ad SDK's interstitial ad description, read from the ad's JSON.
package net.evlara.android.interstitial.model;

import org.json.JSONObject;

public class AdInfo {
    public String title, description, iconUrl, imageUrl, primaryUrl, secondaryUrl;
    public int badgeType, rating, openMode, closeBehavior, autoCloseDelay;

    public void parse(JSONObject json) {
        title = json.optString("title");
        description = json.optString("description");
        iconUrl = json.optString("iconUrl");
        imageUrl = json.optString("imageUrl");
        primaryUrl = json.optString("primaryUrl");
        secondaryUrl = json.optString("secondaryUrl");
        badgeType = json.optInt("badgeType");
        rating = json.optInt("rating");
        openMode = json.optInt("openMode");
        closeBehavior = json.optInt("closeBehavior");
        autoCloseDelay = json.optInt("autoCloseDelay", 10000);
    }
}
