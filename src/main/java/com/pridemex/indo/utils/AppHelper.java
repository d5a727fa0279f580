/*
 * Static helpers for money text, avatar links, network and package checks, and for starting other
 * apps. Each helper that opens another app builds an Intent and hands it to start, the one place
 * that catches failures.
 */
package com.pridemex.indo.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.library.utl.Utilities;

import java.util.Locale;

/**
 * A start that no app can handle is dropped, as elsewhere in the app.
 */
public class AppHelper {
    // Thousands grouped with '.', e.g. 12500 -> "12.500".
    public static String formatMoney(long money) {
        // Locale.US fixes the grouping mark to ',' whatever the phone's locale, so the replace
        // always finds it, e.g. 1234567 -> "1,234,567" -> "1.234.567", and -5000 gives "-5.000".
        return String.format(Locale.US, "%,d", money).replace(',', '.');
    }

    public static String getAvatarUrl(String facebookId) {
        return "https://graph.facebook.com/" + facebookId + "/picture?type=large";
    }

    public static boolean isNetworkAvailable(Context context) {
        return Utilities.IsConnectedInternet(context);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // A missing package makes getPackageInfo throw, and any exception counts as not
            // installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void openUrl(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openStorePage(Context context, String packageName) {
        // The market scheme opens the store page through openUrl, so with no store app nothing
        // happens.
        openUrl(context, "market://details?id=" + packageName);
    }

    public static void callHotline(Context context, String phone) {
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    // The contact shown is the hotline, so it is dialled.
    public static void openContact(Context context, String phone) {
        callHotline(context, phone);
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null title leaves the chooser's heading to the system.
        start(context, Intent.createChooser(intent, null));
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
