/*
 * Static helpers for copying and reading streams, MD5 hex hashing, building a request
 * authentication key from API configuration, checking connectivity, and guessing whether the
 * device is an emulator. getAuthenKey hashes the config values through md5; the other helpers
 * stand alone.
 */
package com.library.utl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.library.api.ApiConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utilities {
    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed, and any I/O
     * error is rethrown unchecked.
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            for (; ; ) {
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1) break;
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

    }

    /**
     * Every line, the last one included, gets a trailing \n and line breaks are normalised, so
     * "a\r\nb" yields "a\nb\n". The stream is read with the default charset and is not closed.
     */
    public static StringBuilder inputStreamToString(InputStream is) throws IOException {
        String line = "";
        StringBuilder total = new StringBuilder();

        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        while ((line = rd.readLine()) != null) {
            total.append(line).append('\n');
        }
        return total;
    }

    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.reset();
            // getBytes uses the platform default charset.
            digest.update(s.getBytes());
            byte[] a = digest.digest();
            int len = a.length;
            StringBuilder sb = new StringBuilder(len << 1);
            // Each byte becomes two lowercase hex digits, high nibble first, so the 16-byte digest
            // gives a 32-character string; e.g. byte 0x3A gives "3a".
            for (int i = 0; i < len; i++) {
                sb.append(Character.forDigit((a[i] & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(a[i] & 0x0f, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only if MD5 is unavailable.
        return null;
    }

    public static String getAuthenKey(String appid, String private_key, String requestid) {
        String authentic_key = "";
        try {
            // The hash input is the private key, then the app id, then the request id, joined with
            // no separator.
            authentic_key = md5(private_key + appid + requestid);
        } catch (Exception e) {

        }
        return authentic_key;
    }

    public static String getAuthenKey(ApiConfig config) {
        return getAuthenKey(config.getAppid(), config.getPrivate_key(), config.getRequestid());
    }

    public static Boolean IsConnectedInternet(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that exists but is not connected counts as offline.
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        if (isConnected) {
            return true;
        } else
            return false;
    }

    public static boolean isAndroidEmulator() {
        // A heuristic based on build properties that emulator images commonly set.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

}
