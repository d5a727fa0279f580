/*
 * Holds process-wide static state: the current main activity, config, user info, push and share
 * settings, and several device identifiers. saveToBundle and restoreFromBundle copy a subset of
 * these fields into an activity Bundle and back under matching keys, so that subset survives
 * activity recreation. getImei resolves a device id lazily through PreferenceStore and falls back
 * to the android id and then the device serial. createRoundedDisplayOptions builds Universal Image
 * Loader options with a placeholder and 10 dp rounded corners.
 */
package com.pridemex.indo.prefs;

import android.content.Context;
import android.os.Bundle;

import com.library.entity.AndroidApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pridemex.indo.activity.ActivityMain;
import com.pridemex.indo.objects.Config;
import com.pridemex.indo.objects.UserInfo;

public class AppState {
    /**
     * ChangeAwardDialog calls refreshMoney on this after a successful payment, so it must be set
     * before such a dialog is confirmed.
     */
    public static ActivityMain currentActivity;

    public static Config config = new Config();
    public static String imei = "";
    public static String androidId = "";
    public static String deviceName = "";

    public static String macAddress="";
    public static String keyHash = "";
    public static String deviceSerial = "";
    public static UserInfo userInfo = new UserInfo();
    public static String googleId = "";
    public static String pushId = "";

    public  static int enableImportCode = 0;
    public static String shareAppUrl="";
    public static String appsFlyerId="";
    public static int checkUse5minus=0;
    public static boolean  firstLaunch=false;

    /**
     * currentActivity, macAddress, pushId, enableImportCode, shareAppUrl and firstLaunch are not
     * saved, so after a process restart they fall back to their initial values.
     */
    public static void saveToBundle(Bundle outState)
    {
        outState.putSerializable("userinfo",userInfo);
        outState.putSerializable("config",config);
        outState.putString("googleId",googleId);
        outState.putString("appsFlyerId",appsFlyerId);
        outState.putInt("checkUse5minus",checkUse5minus);
        // The short keys devicef, devicez and deviceb hold the three per-file device id copies
        // that resolveDeviceId mirrors into AppState.
        outState.putString("devicef",facebookDeviceId);
        outState.putString("devicez",zaloDeviceId);
        outState.putString("deviceb",bluetoothDeviceId);
        outState.putString("imei",imei);
        outState.putString("androidid",androidId);
        outState.putString("devicename",deviceName);
        outState.putString("deviceserial",deviceSerial);
        outState.putString("keyhash",keyHash);
    }


    /**
     * Bundle.getString returns null for a missing key, so restored string fields can be null
     * rather than ""; getImei copes with a null imei, and a missing int reads as 0.
     */
    public static void restoreFromBundle(Bundle savedInstanceState)
    {
        userInfo = (UserInfo)savedInstanceState.getSerializable("userinfo");
        config = (Config)savedInstanceState.getSerializable("config");
        googleId = savedInstanceState.getString("googleId");
        appsFlyerId = savedInstanceState.getString("appsFlyerId");
        checkUse5minus= savedInstanceState.getInt("checkUse5minus");
        facebookDeviceId = savedInstanceState.getString("devicef");
        zaloDeviceId = savedInstanceState.getString("devicez");
        bluetoothDeviceId = savedInstanceState.getString("deviceb");
        imei = savedInstanceState.getString("imei");
        androidId = savedInstanceState.getString("androidid");
        deviceName = savedInstanceState.getString("devicename");
        deviceSerial = savedInstanceState.getString("deviceserial");
        keyHash = savedInstanceState.getString("keyhash");
    }

    public static String facebookDeviceId="";
    public static String zaloDeviceId="";
    public static String bluetoothDeviceId="";

    public static String getImei(){
        String result;
        try{
            // An imei that is already non-empty is returned as it is, without reading the stored
            // copies again.
            if(imei == null || imei.equalsIgnoreCase("")) {
                imei = PreferenceStore.getInstance(AndroidApplication.getInstance()).resolveDeviceId();
                if(imei == null)
                    imei = "";
                // The literal texts "null" and "unknown" count as no id, in any letter case.
                String temp = imei.toLowerCase();
                if(temp.equalsIgnoreCase("null") || temp.equalsIgnoreCase("unknown"))
                    imei = "";
                if(imei.equalsIgnoreCase("")) {
                    // fall back to the android id, then the device serial
                    imei = androidId;
                    if (imei == null || imei.toLowerCase().equalsIgnoreCase("null") || imei.toLowerCase().equalsIgnoreCase(""))
                        imei = deviceSerial;
                    PreferenceStore.getInstance(AndroidApplication.getInstance()).saveImei(imei);
                }
            }
            result = imei;
        }catch (Exception ex){
            // On any exception the appsFlyerId value is returned for this call only, and imei is
            // left as it was.
            result = appsFlyerId;
        }
        return result;
    }

    public static DisplayImageOptions createRoundedDisplayOptions(int imageAvt,Context context) {
        int px = dpToPx(10,context);
        // The same placeholder image is used while loading, for an empty URI and on failure.
        // Images are cached in memory and on disk.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(imageAvt)
                .showImageForEmptyUri(imageAvt)
                .showImageOnFail(imageAvt)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(px))
                .build();
    }

    /**
     * Rounds dp × density; for example, 10 dp is 20 px at density 2.0, and 10 × 0.75 = 7.5 rounds
     * to 8 px.
     */
    private static int dpToPx(int dp,Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
