// Stand-in for the evlara ad SDK's stats reporter: keeps the values in preferences, sends nothing.
package net.evlara.android.sdk.ad.tracking.report.stats;

import android.content.Context;

public class AdStatsReporter {
    private static void save(Context context, String key, String value) {
        context.getSharedPreferences("evlara_stats", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static void saveFlag(Context context, String flag) {
        save(context, "flag", flag);
    }

    public static void saveCountUrl(Context context, String url) {
        save(context, "count_url", url);
    }
}
