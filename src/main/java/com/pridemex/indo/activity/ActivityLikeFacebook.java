/*
 * Opens a fixed Facebook page in a WebView and watches each resource it loads, to notice when the
 * user likes or unlikes that page. A URL containing both the page id and the fan marker sets liked
 * and calls submitLike. submitLike reports the event id to the server and, on success, refreshes
 * the money display. The unfan marker only clears liked. The liked flag comes from the launching
 * intent and is written back to it on the final back press.
 */
package com.pridemex.indo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.library.api.RequestCallback;
import com.pridemex.indo.R;
import com.pridemex.indo.api.ApiClient;
import com.pridemex.indo.utils.DialogUtils;
import com.pridemex.indo.prefs.AppState;
import com.pridemex.indo.widget.LoadingDialog;

import org.json.JSONObject;

public class ActivityLikeFacebook extends BaseActivity {
    private WebView webView;
    /**
     * True until the first onPageStarted. The loading dialog is therefore shown only for the first
     * page, not for later navigations.
     */
    private boolean firstPageLoad = true;

    /**
     * Both markers are searched for in every loaded resource URL, together with the page id from
     * pageUrl.
     */
    private final String fanMarker = "?fan&";
    private final String unfanMarker = "?unfan&";
    private final String pageUrl = "http://m.facebook.com/1000000000000000";
    /**
     * Starts from the "like" extra, is changed in onLoadResource, and is returned to the caller by
     * onBackPressed.
     */
    private boolean liked = false;
    private int eventId;

    public ActivityLikeFacebook() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fblike;
    }

    @Override
    public void initViews() {
        /* Kiem tra trang thai like... */
        liked = getIntent().getExtras().getBoolean("like");

        /* Lay id su kien like */
        eventId = getIntent().getExtras().getInt("EVENTID");

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // The client is set before loadUrl, so the first page's callbacks, including the loading
        // dialog, reach it.
        webView.setWebViewClient(new FacebookWebViewClient());
        webView.loadUrl(pageUrl);
    }

    @Override
    public void initData() {

    }

    @Override
    public void bindListeners() {

    }

    @Override
    public String getScreenName() {
        return "ActivityLikeFacebook";
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history. Only when none is left does it return RESULT_OK
        // and finish.
        if (!webView.canGoBack()) {
            // The launching intent is reused, so its other extras, such as EVENTID, go back to the
            // caller along with "like".
            Intent returnIntent = getIntent();
            returnIntent.putExtra("like", liked);
            setResult(RESULT_OK, returnIntent);
            finish();
        } else {
            webView.goBack();
        }
    }

    /**
     * Xac nhan like
     */
    public void submitLike(final int eventId) {
        // The dialog cannot be cancelled. It is shown in onStart and dismissed in onMessage or
        // after onResult.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.setMessage("Đang xác nhận...");
        dialog.setCancelable(false);

        ApiClient client = new ApiClient();
        // Sends the user's Facebook id, the event id and the device IMEI.
        client.likeFanpage(AppState.userInfo.getFacebookId(), eventId, AppState.getImei(), new RequestCallback() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onMessage(String message) {
                dialog.dismiss();
                DialogUtils.showInfo(ActivityLikeFacebook.this, message);
            }

            @Override
            public void onResult(final Object result) {
                try {
                    JSONObject jsonObject = (JSONObject) result;
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    DialogUtils.showInfo(ActivityLikeFacebook.this, message);
                    // The server message is shown for any code, but only code 0 refreshes the
                    // money display of AppState.currentActivity.
                    if (code == 0) {
                        AppState.currentActivity.refreshMoney();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismissed after parsing, even when parsing threw.
                dialog.dismiss();
            }
        });
    }

    class FacebookWebViewClient extends WebViewClient {
        /**
         * Each client has its own dialog, shown in onPageStarted and closed on finish or error.
         */
        LoadingDialog loadingDialog = new LoadingDialog(ActivityLikeFacebook.this);

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            super.onFormResubmission(view, dontResend, resend);
            Log.e("FacebookWebViewClient", "FacebookWebViewClient");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("ActivityLikeFacebook", url);
            // Returning false lets the WebView load every URL itself; the URL is only logged.
            return false;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            Log.e("onLoadResource", url);

            // Example: a URL containing the page id and "?fan&" sets liked and calls submitLike.
            // One containing "?unfan&" only clears liked, with no server call. Each matching
            // resource repeats this.
            boolean isFan = url.indexOf(fanMarker) > -1;
            boolean isUnfan = url.indexOf(unfanMarker) > -1;
            boolean isPageUrl = url.indexOf("1000000000000000") > -1;

            if (isPageUrl) {
                // check if we just liked or unliked the fb page...
                if (isFan) {
                    Log.i("like", "liked");
                    liked = true;

                    // xac nhan like tren server
                    submitLike(eventId);
                } else if (isUnfan) {
                    Log.i("like", "unliked");
                    liked = false;
                }
            }
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            Log.e("shouldOverrideKeyEvent", "shouldOverrideKeyEvent");
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            super.onUnhandledKeyEvent(view, event);

            Log.e("onUnhandledKeyEvent", "onUnhandledKeyEvent");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Closes the non-cancelable dialog on a load error, so it does not stay on screen.
            loadingDialog.dismiss();
            Log.e("onReceivedError", "onReceivedError");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (firstPageLoad) {
                firstPageLoad = false;
                loadingDialog.setMessageColor(R.color.text_black_color);
                loadingDialog.setMessage(getString(R.string.progressDialog_message));
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }

            Log.e("onPageStarted", "onPageStarted");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The dialog is dismissed on every page finish, which closes the one shown at the
            // first start.
            loadingDialog.dismiss();

            Log.e("onPageFinished", "onPageFinished");
        }
    }
}
