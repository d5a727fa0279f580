// Stand-in for the evlara ad SDK's interstitial texts and preference/JSON keys.
package net.evlara.android.interstitial.resource;

public class AdTexts {
    public static String getLastLoadTimeKey() { return "last_load_time"; }
    public static String getLastShowTimeKey() { return "last_show_time"; }
    public static String getCacheTimeoutKey() { return "cache_timeout"; }
    public static String getShowIntervalKey() { return "show_interval"; }
    public static String getShowIntervalPrefKey() { return "show_interval"; }
    public static String getImageKey() { return "image"; }
    public static String getSecondImageKey() { return "image2"; }
    public static String getAnimationMetaKey() { return "interstitial_animation"; }
    public static String getLoadSuccessMessage() { return "Ad loaded"; }
    public static String getLoadFailedMessage() { return "Ad load failed: %d %s"; }
    public static String getLoadAdsMessage() { return "Loading ads"; }
    public static String getShowIntervalMessage() { return "Shown less than %d s ago"; }
    public static String getShowAdMessage() { return "Showing ad"; }
    public static String getShowMessage() { return "Ad shown"; }
    public static String getDismissMessage() { return "Ad dismissed"; }
    public static String getNoCacheMessage() { return "No cached ad, requesting one"; }
    public static String getNoNetworkMessage() { return "No network"; }
    public static String getInvalidDataMessage() { return "Invalid ad data"; }
    public static String getRequestErrorMessage() { return "Ad request error"; }
    public static String getBadgeText() { return "Ad"; }
    public static String getSecondaryBadgeText() { return "Hot"; }
    public static String getActionButtonText() { return "Open"; }
}
