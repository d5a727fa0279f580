/*
 * Fetches interstitial ad data off the main thread and passes it to the owning Interstitial.
 * onPreExecute and doInBackground raise the owner's loading flag. The background step requests and
 * checks the data, then stores the config, the load time and the data through the owner, returning
 * the raw string or an empty one on failure. onPostExecute then either reports failure to the
 * listener or stores the data on the owner and, if asked, shows the dialog; cancellation also
 * clears the loading flag.
 */
package net.evlara.android.interstitial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import net.evlara.android.sdk.base.util.JsonUtils;
import net.evlara.android.sdk.base.util.StringUtils;
import net.evlara.android.sdk.common.log.AdLogger;
import net.evlara.android.interstitial.resource.AdTexts;
import net.evlara.android.interstitial.resource.ErrorMessages;
import net.evlara.android.interstitial.loader.AdRequester;

import org.json.JSONObject;

public class AdLoadTask extends AsyncTask<Void, Void, String> {
    boolean shouldShow = false;
    Context context;
    InterstitialListener listener;
    private Interstitial owner;

    public AdLoadTask(Interstitial owner, Context context, final boolean shouldShow, final InterstitialListener listener) {
        setOwner(owner);
        this.context = context;
        this.shouldShow = shouldShow;
        this.listener = listener;

    }

    @Override
    protected void onPreExecute() {
        if (getOwner() != null)
            getOwner().setLoading(true);
    }

    @Override
    protected String doInBackground(Void... params) {
        // The empty string is the failure signal that onPostExecute checks for, and every failing
        // path resets to it, including any exception.
        String adData = "";
        try {
            if (getOwner() != null)
                getOwner().setLoading(true);
            adData = AdRequester.requestAdData(this.context);
            Interstitial interstitial = getOwner();
            JSONObject json = JsonUtils.parse(adData);
            int result = JsonUtils.getInt(json, "", -1);
            // Data is accepted only when the response is non-empty and the integer read from it
            // equals 0; any other value, including the -1 default, takes the failure branch.
            if (!StringUtils.isEmpty(adData) && result == 0) {
                interstitial.parseAdConfig(json);
                AdLogger.log(AdTexts.getLoadSuccessMessage());
                SharedPreferences.Editor edit = interstitial.prefs.edit();
                // This timestamp is what hasValidCache compares against cacheTimeout to decide
                // whether the cached data is still fresh.
                edit.putLong(Interstitial.lastLoadTimeKey, System.currentTimeMillis());
                edit.commit();
                interstitial.saveAdData(this.context, adData);
            } else {
                String errorMsg = ErrorMessages.getMessage(result);
                AdLogger.logFormat(AdTexts.getLoadFailedMessage(), result, errorMsg);
                adData = "";

                if (getOwner() != null)
                    getOwner().setLoading(false);
            }
        } catch (Exception e) {
            adData = "";
        }
        // This runs after both branches and after an exception, so the loading flag is false by
        // the time the result reaches onPostExecute.
        if (getOwner() != null)
            getOwner().setLoading(false);

        return adData;
    }

    public Interstitial getOwner() {
        return owner;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (StringUtils.isEmpty(result)) {
            if (listener != null)
                listener.showFailed();
        } else {
            // Hands the fresh response to the owner so tryToShowDialog parses this data rather
            // than older cached data.
            getOwner().adData = result;
            if (shouldShow) {
                try {
                    // Exceptions from showing are swallowed here, so the listener gets no callback
                    // in that case.
                    getOwner().tryToShowDialog(context, listener);
                } catch (Exception e) {
                }
            }
        }
    }

    public void setOwner(Interstitial owner) {
        this.owner = owner;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCancelled(String result) {
        if (getOwner() != null)
            getOwner().setLoading(false);
        super.onCancelled(result);
    }

}
