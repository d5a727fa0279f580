/*
 * Manages one process-wide interstitial ad: it caches ad data in SharedPreferences, keeps a
 * minimum gap between shows and displays the ad in a dialog. getInstance creates the single
 * instance, which registers a screen on/off receiver and opens the preferences. showAd checks the
 * interval and then either calls tryToShowDialog on a valid cache or calls requestAd, which runs
 * an AdLoadTask on the main thread that later calls parseAdConfig and saveAdData and may show the
 * ad. Static flags such as isShowing and hasCache carry state across calls, and onDestroy
 * dismisses the dialog, unregisters the receiver and queues cleanup.
 */
package net.evlara.android.interstitial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import net.evlara.android.sdk.ad.tracking.report.stats.AdStatsReporter;
import net.evlara.android.sdk.base.util.JsonUtils;
import net.evlara.android.sdk.base.util.StringUtils;
import net.evlara.android.sdk.base.log.ErrorLogger;
import net.evlara.android.sdk.base.network.NetworkUtils;
import net.evlara.android.sdk.common.BackgroundExecutor;
import net.evlara.android.sdk.common.log.AdLogger;
import net.evlara.android.interstitial.resource.AdTexts;
import net.evlara.android.interstitial.resource.ImageResources;
import net.evlara.android.interstitial.loader.AdAssetPreloader;

import org.json.JSONObject;

public class Interstitial {
    protected final static String defaultPrefName = ImageResources.getDeviceKey();
    protected static String prefName = defaultPrefName;
    protected final static String lastLoadTimeKey = AdTexts.getLastLoadTimeKey();
    public static int ANIM_NONE = 0, ANIM_SIMPLE = 1, ANIM_ADVANCE = 2;
    /**
     * Guards against overlapping show attempts: it is set when a show starts and cleared on the
     * failing paths of showAdInternal and tryToShowDialog.
     */
    protected static boolean isShowing = false;
    protected static boolean hasCache = false;
    protected static boolean allowRefresh = true;
    private static Interstitial instance;
    private static boolean labelTag = true;
    private static long lastShowTime = 0;
    /**
     * Set when tryToShowDialog starts building the dialog; checkDismiss measures its 3 second rule
     * from this moment.
     */
    private static long lastDialogTime = 0;
    /**
     * Stays -1 until setAnimationType is called and is passed unchanged to each new dialog.
     */
    private static int animationType = -1;

    Context context;
    private InterstitialAdView dialog;
    protected SharedPreferences prefs;
    protected String adData;
    private boolean loading = false;
    boolean canShow = true;
    /**
     * Held in seconds, so the default 3600 treats data loaded more than an hour ago as stale.
     */
    private int cacheTimeout = 3600;
    /**
     * The minimum gap between shows, in seconds.
     */
    private int showInterval = 10;
    private final int defaultInterval = 10;
    private final long requestTimeout = 3000;
    private final String cacheTimeoutKey = AdTexts.getCacheTimeoutKey();
    private final String showIntervalKey = AdTexts.getShowIntervalKey();
    private final String adDataKey = AdTexts.getImageKey();
    private final String adDataKey2 = AdTexts.getSecondImageKey();
    private final BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);

    private Interstitial(final Context context) {
        try {
            this.context = context;
            //screenReceiver
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            // The receiver is registered on the application context, so it outlives the caller's
            // context and is removed by onDestroy.
            context.getApplicationContext().registerReceiver(screenReceiver, intentFilter);
            this.prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取Interstitial的单例对象
     *
     * @param context
     * @return
     */
    public static Interstitial getInstance(final Context context) {
        try {
            // Only the first caller's context is used; later calls return the existing instance
            // and ignore their context.
            if (instance == null) {
                instance = new Interstitial(context);
            }
        } catch (Throwable throwable) {
            ErrorLogger.logThrowable(throwable);
        }
        return instance;
    }

    /**
     * @return the labelTag
     */
    public static boolean isLabelTag() {
        return labelTag;
    }

    /**
     * Values outside 0..2 fall back to 2.
     *
     * @param animationType
     */
    public static void setAnimationType(int animationType) {
        Interstitial.animationType = animationType <= -1 || animationType >= 3 ? ANIM_ADVANCE : animationType;
    }

    /**
     * 是否显示广告来源标识,默认显示
     *
     * @param labelTag the labelTag to set
     */
    public static void setLabelTag(boolean labelTag) {
        Interstitial.labelTag = labelTag;
    }

    /**
     * load ad finished,call the method
     *
     * @param adConfig
     */
    protected void parseAdConfig(JSONObject adConfig) {
        try {
            // When given null, the config falls back to the stored data string, and adData is
            // refreshed from preferences as a side effect.
            if (adConfig == null) {
                adData = prefs.getString("data", "");
                if (!StringUtils.isEmpty(adData))
                    adConfig = JsonUtils.parse(adData);
            }
            cacheTimeout = JsonUtils.getInt(adConfig, cacheTimeoutKey, 3600);
            // A timeout of zero or less would leave no cache valid, so it reverts to one hour.
            if (cacheTimeout <= 0)
                cacheTimeout = 3600;
            // Unlike cacheTimeout, the interval is kept as given, even 0, and is persisted so
            // showAdInternal and refreshAd can reload it.
            showInterval = JsonUtils.getInt(adConfig, showIntervalKey, defaultInterval);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt(AdTexts.getShowIntervalPrefKey(), showInterval);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param: context 上下文对象
     * @return_type: void 显示广告
     */
    public void showAd(final Context context) {
        showAdInternal(context, null);
    }

    /**
     * @param context
     * @param listener 显示广告
     * @return_type: void
     */
    public void showAd(final Context context, final InterstitialListener listener) {
        showAdInternal(context, listener);
    }

    /**
     * @param context
     * @param listener
     * @return_type: void 显示广告
     */
    private void showAdInternal(final Context context, final InterstitialListener listener) {
        lastShowTime = prefs.getLong(AdTexts.getLastShowTimeKey(), 0);
        long now = System.currentTimeMillis();
        long timeLapse = now - lastShowTime;
        // Example: with showInterval 10 and the last show 4000 ms ago, timeLapse 4000 <= 10000, so
        // the show is refused; a zero or negative lapse passes.
        if (timeLapse > 0 && timeLapse <= showInterval * 1000) {
            AdLogger.logFormat(AdTexts.getShowIntervalMessage(), showInterval);
            if (listener != null)
                listener.showFailed();
            isShowing = false;
        } else {
            // A lapse above 10 ms clears a leftover isShowing, so a flag left set by an earlier
            // attempt does not block this one.
            if (timeLapse > 10)
                isShowing = false;
            if (!isShowing) {
                isShowing = true;
                this.context = context;
                // 显示
                AdLogger.log(AdTexts.getShowAdMessage());
                // 查找缓存

                if (showInterval == 0) {
                    // A zero interval is replaced by the persisted value, floored at 10 seconds;
                    // for example, a stored 5 becomes 10.
                    showInterval = prefs.getInt(AdTexts.getShowIntervalPrefKey(), defaultInterval);
                    showInterval = showInterval >= 10 ? showInterval : 10;
                }
                hasCache = hasValidCache();
                if (!hasCache) {// 没有缓存则先去请求,请求完成后再展现
                    AdLogger.log(AdTexts.getNoCacheMessage());
                    requestAd(true, listener);
                    // isShowing is cleared right after the request starts, because the load task
                    // shows the ad itself once data arrives.
                    isShowing = false;
                } else// 有缓存，展现
                    tryToShowDialog(context, listener);
            }
        }

    }

    /**
     * @return: 广告数据缓存是否有效
     */
    protected boolean hasValidCache() {
        boolean valid = false;
        try {
            long adLastLoadTime = prefs.getLong(lastLoadTimeKey, 0);
            // Reloading adData here is what lets the following tryToShowDialog parse the cached
            // data.
            adData = prefs.getString("data", "");
            long now = System.currentTimeMillis();
            // datacache valid
            if (now - adLastLoadTime <= cacheTimeout * 1000 && !StringUtils.isEmpty(adData))
                valid = true;
        } catch (Exception e) {
            ErrorLogger.logError("", this, e);
            e.printStackTrace();
        }
        return valid;
    }

    /**
     * saves the ad data to the preferences and preloads its images
     *
     * @param context
     * @param adStr   广告数据
     * @return 保存广告数据是否成功
     */
    protected synchronized boolean saveAdData(Context context, String adStr) {
        // Locks both this instance and the shared preference-name string while the data and its
        // images are saved.
        synchronized (prefName) {
            boolean flag = false;
            JSONObject ad = JsonUtils.parse(adStr);
            int resultNo = JsonUtils.getInt(ad, "", -1);
            // A response whose integer result is not 0 returns false without writing to
            // preferences.
            if (resultNo == 0) {
                try {
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString("data", ad.toString());
                    edit.commit();
                    String imgPath = JsonUtils.getString(ad, this.adDataKey, "");
                    String imgPath2 = JsonUtils.getString(ad, this.adDataKey2, "");
                    String countUrl = JsonUtils.getString(ad, "", "");
                    AdStatsReporter.saveFlag(context, JsonUtils.getString(ad, "", ""));
                    AdStatsReporter.saveCountUrl(context, countUrl);
                    // Each image path is preloaded only when it is non-empty, so a response with
                    // one image skips the second.
                    if (!StringUtils.isEmpty(imgPath))
                        AdAssetPreloader.preload(context, imgPath);
                    if (!StringUtils.isEmpty(imgPath2))
                        AdAssetPreloader.preload(context, imgPath2);
                    flag = true;
                } catch (Exception e) {
                    ErrorLogger.logError("", this, e);
                }
            }
            return flag;
        }
    }

    /**
     * request and cache a new ad
     * return_type: void
     */
    public void cacheNextAd() {
        // Stored data and adData are cleared first, so hasValidCache reports no cache until the
        // new load finishes.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("data", "");
        edit.commit();
        adData = "";
        refreshAd(false, false);
    }

    /**
     * request a new ad
     *
     * @param force            reload the show interval from the preferences
     * @param showAfterRequest visiable after request ad data
     * @return_type: void
     */
    private void refreshAd(final boolean force, final boolean showAfterRequest) {
        // A request meant to show always goes ahead, while a background prefetch goes ahead only
        // while the static allowRefresh is true.
        if (showAfterRequest || Interstitial.allowRefresh) {
            if (force)
                showInterval = prefs.getInt(AdTexts.getShowIntervalPrefKey(), defaultInterval);
            requestAd(showAfterRequest, null);
        }
    }

    public boolean disMiss() {
        return checkDismiss(true);
    }

    /**
     * @param force 为true时，仅在广告展示超过3秒后关闭
     * @return 关闭结果；未到3秒时不关闭并返回true
     */
    private boolean checkDismiss(final boolean force) {
        boolean dismiss = false;
        if (dialog != null && dialog.isShowing()) {
            long now = System.currentTimeMillis();
            if (force) {
                // disMiss takes this forced path, while onStop and onDestroy bypass the 3000 ms
                // wait and dismiss at once.
                if (now - lastDialogTime > 3000) {
                    dismiss = dialog.dismiss();
                } else
                    dismiss = true;
            } else
                dismiss = dialog.dismiss();
        }
        return dismiss;
    }

    /**
     * if the prev AD has loaded[cache],we can request the next
     * 预取广告，调此方法将请求新的广告数据
     * return_type: void
     */
    public void loadAds() {

        try {
            hasCache = hasValidCache();
            AdLogger.log(AdTexts.getLoadAdsMessage());
            // A valid cache is passed as force, which reloads showInterval from preferences before
            // the new request.
            refreshAd(hasCache, false);
        } catch (Exception e) {

        }

    }

    /**
     * closes the dialog, unregisters the screen receiver and runs the cleanup in the background
     *
     * @return_type: void
     */
    public void onDestroy() {
        // Dismisses without the 3 second wait before the receiver is unregistered and cleanup is
        // queued on BackgroundExecutor.
        checkDismiss(false);
        unregisterScreenReceiver();
        BackgroundExecutor.execute(new CleanupTask(this));


    }

    /**
     * unregister screen receiver
     */
    private void unregisterScreenReceiver() {
        try {
            if (screenReceiver != null)
                context.getApplicationContext().unregisterReceiver(screenReceiver);
        } catch (Throwable e) {
        }
    }


    public boolean onStop() {
        return checkDismiss(false);
    }

    /**
     * Written by AdLoadTask from both the main thread and its background thread.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * 展现dialog
     */
    public void tryToShowDialog(final Context context, final InterstitialListener adListener) {
        // 如果没有网络直接返回
        if (NetworkUtils.getNetworkType(context) == -1) {
            AdLogger.log(AdTexts.getNoNetworkMessage());
            if (adListener != null)
                adListener.showFailed();
            isShowing = false;
            return;
        } else if (!canShow) {
            // When canShow is false the call returns quietly, without notifying the listener.
            isShowing = false;
            return;
        } else {
            JSONObject ad = null;
            // The timestamp is taken before parsing, so checkDismiss measures from this attempt
            // even if it fails.
            lastDialogTime = System.currentTimeMillis();
            try {
                ad = JsonUtils.parse(adData);
                if (ad != null) {
                    // A non-zero result returns without notifying the listener and without
                    // clearing isShowing.
                    if (JsonUtils.getInt(ad, "", -1) != 0)
                        return;
                } else {
                    AdLogger.log(AdTexts.getInvalidDataMessage());
                    isShowing = false;
                    if (adListener != null)
                        adListener.showFailed();
                    // Unparseable data is cleared from preferences so hasValidCache stops offering
                    // it.
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString("data", "");
                    edit.commit();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                isShowing = false;
                return;
            }
            // 显示广告
            try {
                // The dialog is built from the parsed ad, given the static animation type, and
                // then has its timeout check started.
                dialog = new InterstitialAdView(context, ad, adListener);
                dialog.setAnimationType(animationType);
                dialog.startTimeoutCheck();
            } catch (Exception e) {
                isShowing = false;
                if (adListener != null)
                    adListener.showFailed();
            }
        }
    }


    /**
     * request ad data
     *
     * @param isShowFirst     请求到广告后立即显示
     * @param listener
     * @return_type: void
     */
    private void requestAd(final boolean isShowFirst, final InterstitialListener listener) {
        try {
            // The loading flag set by AdLoadTask makes overlapping calls return with no effect, so
            // their listener is never called.
            if (loading)
                return;
        } catch (Exception e) {
            AdLogger.logError(AdTexts.getRequestErrorMessage(), e);
            return;
        }
        try {
            // AsyncTask must be executed on the main thread, so calls from other threads are
            // posted there through ShowOnMainThreadTask.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                new AdLoadTask(this, context, isShowFirst, listener).execute();
            } else {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new ShowOnMainThreadTask(this, isShowFirst, listener));
            }
        } catch (Exception e) {

        }
    }


}
