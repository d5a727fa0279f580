/*
 * Sets up process-wide state when the app process starts. It fills AppState with device
 * identifiers and the signing-certificate hash, picks a device id, and loads the API configuration
 * from the bundled asset. It then builds one Volley request queue with a disk cache and an
 * in-memory image loader. The static instance and apiConfig are written in onCreate, so
 * getInstance, getApiConfig and newApi return null until that has run. The tracker is created
 * lazily on first request.
 */
package com.library.entity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Base64;
import android.util.Log;
import android.util.LruCache;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.library.api.ApiConfig;
import com.library.api.ConfigReader;
import com.library.api.RequestParams;
import com.pridemex.indo.R;
import com.pridemex.indo.prefs.AppState;
import com.pridemex.indo.prefs.PreferenceStore;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class AndroidApplication extends MultiDexApplication {
    private static AndroidApplication instance;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private Cache cache;
    private static ApiConfig apiConfig;

    /**
     * Keeps decoded bitmaps in memory for the image loader. LruCache without a sizeOf override
     * counts each entry as 1, so at most 100 bitmaps are held and the least recently used one is
     * dropped first.
     */
    private ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
        private final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(100);

        @Override
        public void putBitmap(String key, Bitmap value) {
            bitmapCache.put(key, value);
        }

        @Override
        public Bitmap getBitmap(String key) {
            return bitmapCache.get(key);
        }
    };

    private Tracker tracker;

    /**
     * Synchronized so that concurrent first calls create only one tracker; later calls return that
     * same object.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

            tracker = analytics.newTracker(R.xml.global_tracker);

        }
        return tracker;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // installing multidex library support
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            AppState.androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            AppState.deviceSerial = Build.SERIAL;
            AppState.deviceName = Build.MODEL;
            try {
                // The Wi-Fi lookup has its own try block, so a failure here leaves macAddress
                // unset without skipping the key hash and device id steps below.
                WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = manager.getConnectionInfo();
                AppState.macAddress = info.getMacAddress();

            } catch (Exception ex) {

            }
            AppState.keyHash = getSigningKeyHash();
            if (AppState.keyHash.equalsIgnoreCase(""))
                AppState.keyHash = "DvUscPUI0hX63ojdfRGPQzuJ4Kw=";

            // A stored value wins. If it is null, empty, "null" or "unknown" in any case, the
            // Android id is used instead; if that is also blank or one of those words, the MAC
            // address is used. The chosen value is saved only in this fallback case. For example,
            // stored "" and Android id "unknown" give the MAC address.
            String deviceId = PreferenceStore.getInstance(this).resolveDeviceId();
            if (deviceId == null)
                deviceId = "";

            if (deviceId.toLowerCase().equalsIgnoreCase("null") || deviceId.toLowerCase().equalsIgnoreCase("unknown"))
                deviceId = "";

            if (deviceId.equalsIgnoreCase("")) {
                deviceId = AppState.androidId;
                if (deviceId == null || deviceId.toLowerCase().equalsIgnoreCase("null") || deviceId.toLowerCase().equalsIgnoreCase("unknown") || deviceId.toLowerCase().equalsIgnoreCase(""))
                    deviceId = AppState.macAddress;

                PreferenceStore.getInstance(this).saveImei(deviceId);
            }
            AppState.imei = deviceId;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Must be set before createCacheDir, which reads the static instance.
        instance = this;
        try {
            // If the asset cannot be opened or parsed, apiConfig keeps its previous value (null on
            // a first start) and only a debug log is written.
            apiConfig = new ConfigReader().readConfig(instance.getAssets().open("api.config"));
        } catch (Exception exc) {
            Log.d("Api", "Api: not get config");
        }
        cache = new DiskBasedCache(createCacheDir("images"));
        requestQueue = new RequestQueue(cache, createNetwork());
        imageLoader = new ImageLoader(requestQueue, imageCache);
        // The queue dispatches no requests until it is started.
        requestQueue.start();
    }


    /**
     * Returns the Base64 text of the SHA-1 digest of the first signing certificate; Base64.DEFAULT
     * ends that text with a line break. Any exception, or an empty signature list, yields the
     * fixed fallback string.
     */
    private String getSigningKeyHash() {
        try {
            String packageName = getApplicationContext().getPackageName();
            PackageInfo info = getPackageManager().getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String key_hashes = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.e("key_hash", key_hashes);
                return key_hashes;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
        return "DvUscPUI0hX63ojdfRGPQzuJ4Kw=";
    }

    /**
     * The mkdirs result is not checked; an existing directory is reused as it is.
     */
    private static File createCacheDir(String directoryName) {
        File dir = new File(instance.getCacheDir(), directoryName);
        dir.mkdirs();
        return dir;
    }

    public static RequestParams newApi() {
        return new RequestParams(apiConfig);
    }

    public static ApiConfig getApiConfig() {
        return apiConfig;
    }

    public static AndroidApplication getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * Volley network that sends requests over HttpURLConnection through HurlStack.
     */
    public static Network createNetwork() {
        return new BasicNetwork(new HurlStack());
    }
}
