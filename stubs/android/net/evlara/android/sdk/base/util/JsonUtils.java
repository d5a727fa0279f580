// Stand-in for the evlara ad SDK's JSON helpers: null-safe reads over org.json.
package net.evlara.android.sdk.base.util;

import org.json.JSONObject;

public class JsonUtils {
    /**
     * Text that fails to parse, null included, gives null.
     */
    public static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        return json == null ? defaultValue : json.optInt(key, defaultValue);
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        return json == null ? defaultValue : json.optString(key, defaultValue);
    }
}
