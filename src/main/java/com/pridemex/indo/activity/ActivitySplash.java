/*
 * Splash screen that decides where the app goes at launch, entered through initData once
 * BaseActivity.onCreate has set up prefs. When the network is up, initData either reports a crash
 * trace passed in the "ERROR" extra or sets up AppsFlyer tracking and settles a device id, then
 * calls loadConfig. loadConfig uses the config cached in prefs or fetches it with ApiClient, and
 * both paths continue to checkForceUpdate and then goNext. goNext sends first-time users to the
 * walkthrough; otherwise AdIdTask reads the advertising id and then logs a Facebook user in
 * through UserLoader or opens ActivityLogin. loadingDialog is shared across these asynchronous
 * steps, and the retry button in showLoginError restarts the chain at loadConfig.
 */
package com.pridemex.indo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.library.api.RequestCallback;
import com.pridemex.indo.R;
import com.pridemex.indo.RegistrationIntentService;
import com.pridemex.indo.api.ApiClient;
import com.pridemex.indo.api.UserLoader;
import com.pridemex.indo.objects.Config;
import com.pridemex.indo.prefs.AppState;
import com.pridemex.indo.prefs.PreferenceStore;
import com.pridemex.indo.utils.AppHelper;
import com.pridemex.indo.utils.DialogUtils;
import com.pridemex.indo.widget.LoadingDialog;

import org.json.JSONObject;

public class ActivitySplash extends BaseActivity implements View.OnClickListener {

	/**
	 * Shows hotline1 from the config once goNext runs; tapping it or hotlineImage dials that same
	 * number.
	 */
	private TextView websiteText;
	private ImageView hotlineImage;

	/**
	 * Created fresh by each loadConfig call; later callbacks dismiss whichever instance is
	 * current, and loginWithFacebook null-checks it because the continue-dialog path can reach it
	 * before any loadConfig.
	 */
	LoadingDialog loadingDialog;
	/**
	 * Also compared by BaseActivity.onResume, which skips the pending-notification dialog on this
	 * screen.
	 */
	public static String TAG="Activity_Splash";

	@Override
	public int getLayoutId() {
		return R.layout.activity_splash;
	}

	@Override
	public void initViews() {
		websiteText = (TextView) findViewById(R.id.activity_splash_website);
		hotlineImage = (ImageView) findViewById(R.id.activity_splash_hotline_image);
	}

	@Override
	public void initData() {
		// Any exception in the startup flow ends in the error dialog with that exception's
		// message.
		try {
			if (AppHelper.isNetworkAvailable(this)) {
				boolean isError = false;
				// The extra exists only when BaseActivity.handleCrash restarted this screen; on a
				// normal launch the missing extras throw here, the exception is swallowed, and
				// isError stays false.
				try {
					errorMessage = this.getIntent().getExtras().getString("ERROR");
					// An empty string in the extra is treated as no error.
					if (errorMessage.length() > 0) {
						sendEvent("Error", errorMessage);
						new ApiClient().writeLog("v: 1.0.4 Imei: " + AppState.getImei() + " " + errorMessage);
						isError = true;
					}
				} catch (Exception ex) {

				}
				if(!isError) {

					// The key and collection flags are set before sendTracking, and the UID is
					// read afterwards into AppState.appsFlyerId.
					AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");
					AppsFlyerLib.setCollectAndroidID(true);
					AppsFlyerLib.setCollectIMEI(true);
					AppsFlyerLib.setCollectMACAddress(true);
					AppsFlyerLib.sendTracking(this);
					AppState.appsFlyerId = AppsFlyerLib.getAppsFlyerUID(this);

					// The IMEI counts as missing when it is null, the text "null", "unknown" in
					// any case, or empty; the AppsFlyer UID then replaces it and is saved to
					// prefs.
					if (AppState.getImei() == null
							|| AppState.getImei().equalsIgnoreCase("null")
							|| AppState.getImei().toLowerCase().equalsIgnoreCase("unknown")
							|| AppState.getImei().equalsIgnoreCase("")) {
						AppState.imei = AppState.appsFlyerId;
						PreferenceStore.getInstance(this).saveImei(AppState.getImei());
					}
					loadConfig();
				} else {
					// Crash reports stop here: no config is loaded and the user stays on the
					// splash with the dialog.
					showErrorDialog(errorMessage);
				}
			} else {
				// Without a network no config is loaded; the alert's buttons decide what happens
				// next.
				showNetworkAlert(getString(R.string.popup_alert_check_network_connect));
			}
		} catch (Exception ex) {
			showErrorDialog(ex.getMessage());
		}
	}

	/**
	 * Holds the crash trace read from the intent; it can be left null when the extra holds no
	 * string.
	 */
	String errorMessage = "";

	/**
	 * Does nothing once the activity is finishing. The first choice composes a plain-text mail to
	 * the support address with the message plus device, OS and id details; the second choice only
	 * closes the dialog.
	 */
	private void showErrorDialog(final String message) {
		if(!isFinishing()) {
			DialogUtils.showDualChoice(ActivitySplash.this,
					getString(R.string.error_crash_app), getString(R.string.popup_button_notify_error),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
							emailIntent.setType("text/plain");
							emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
									new String[]{getString(R.string.email_hotro)});
							emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
									getString(R.string.send_mail_title_notify_error) + "1.0.4");
							emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
									message + "\n-----------------Info-----------------\nDevice: "
											+ AppState.deviceName + " - version " + Build.VERSION.RELEASE +
											"\n" + getString(R.string.version_app) + "1.0.4\nId: " + AppState.getImei());

							// Swallows failures to start the chooser so a tap cannot crash the
							// screen.
							try {
								startActivity(Intent.createChooser(emailIntent, "Send mail..."));
							} catch (Exception ex) {
							}
						}
					}, "Không", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}, false);
		}
	}

	/**
	 * Lets only the first onMessage of a loadConfig call log the failure and show the dialog; it
	 * is reset on each loadConfig so a retry can report again.
	 */
	boolean configErrorShown = false;
	private void loadConfig() {
		// Set only when the cached JSON parses into a non-null config; in every other case the
		// network fetch runs.
		boolean isLoad = false;

		configErrorShown = false;
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(getString(R.string.progressDialog_message));
		// Not cancelable, so the user cannot dismiss the loader while the chain is still running.
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();

		String contentConfig = prefs.loadConfig();
		// An empty cache skips parsing, and any parse exception is swallowed, so both fall through
		// to the network fetch.
		if (contentConfig.length() > 0) {
			try {
				JSONObject json = new JSONObject(contentConfig);
				AppState.config = Config.parser(json);
				if(AppState.config != null) {
					isLoad = true;
					// firstLaunch is set only on the cached path.
					AppState.firstLaunch = true;
					checkForceUpdate();
				}
			} catch (Exception e) { }
		}

		if(!isLoad) {
			ApiClient client = new ApiClient();
			client.getConfig(new RequestCallback() {
				@Override
				public void onStart() {

				}

				@Override
				public void onResult(Object result) {
					JSONObject json = (JSONObject) result;
					// Stores the response as text in prefs so the next loadConfig can take the
					// cached path.
					prefs.saveConfig(json.toString());
					checkForceUpdate();
				}

				@Override
				public void onMessage(String message) {
					if(!configErrorShown) {
						configErrorShown = true;
						Log.d(getScreenName(), "getconfig " + message);
						new ApiClient().writeLog(message);
						sendEvent(getScreenName(), "getconfig fail: " + message);
						loadingDialog.dismiss();
						// A null failure message is replaced with a generic error string before
						// the retry dialog is shown.
						if (message == null)
							message = getString(R.string.alert_error_200);
						showLoginError(message);
					}
				}
			});
		}
	}

	/**
	 * When the update info forces an update, the loader is dismissed and goNext waits until the
	 * user clicks the update dialog; otherwise goNext runs at once.
	 */
	private void checkForceUpdate() {
		Log.d(getScreenName(), "Load Config finish");
		if (AppState.config.getUpdateInfo().forceUpdate()) {
			loadingDialog.dismiss();
			AppState.config.getUpdateInfo().show(this, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					goNext();
				}
			});
		} else {
			goNext();
		}
	}

	/**
	 * Starts RegistrationIntentService on every pass. First use closes the loader and opens the
	 * walkthrough; otherwise the loader stays up while AdIdTask runs.
	 */
	private void goNext() {
		startService(new Intent(this, RegistrationIntentService.class));

		if (prefs.isFirstUse()) {
			loadingDialog.dismiss();
			startActivity(new Intent(this, ActivityWalkThrough.class));
			finish();
		} else {
			websiteText.setText(AppState.config.getHotline1());

			new AdIdTask().execute();
		}
	}

	@Override
	public void bindListeners() {
		websiteText.setOnClickListener(this);
		hotlineImage.setOnClickListener(this);
	}

	@Override
	public String getScreenName() {
		return TAG;
	}

	@Override
	public void onClick(View v) {
		// Both clickable views dial the same hotline1 number.
		switch (v.getId()) {
		case R.id.activity_splash_website:
			AppHelper.callHotline(this, AppState.config.getHotline1());
			break;
		case R.id.activity_splash_hotline_image:
			AppHelper.callHotline(this, AppState.config.getHotline1());
			break;

		default:
			break;
		}
	}

	/**
	 * Loads the stored Facebook user by id, name and avatar. Success opens ActivityMain; failure
	 * logs an analytics event and shows the retry dialog.
	 */
	private void loginWithFacebook() {
		UserLoader loader = new UserLoader(this);
		loader.loadUser(AppState.userInfo.getFacebookId(), AppState.userInfo.getName(),
				AppState.userInfo.getAvatar(), new RequestCallback() {

					@Override
					public void onStart() {

					}

					@Override
					public void onResult(Object result) {
						if (loadingDialog != null)
							loadingDialog.dismiss();
						goToMain();
					}

					@Override
					public void onMessage(String message) {
						sendEvent(getScreenName(), "Login fail: facebookid:"
								+ AppState.userInfo.getFacebookId() + " " + message);
						if (loadingDialog != null)
							loadingDialog.dismiss();
						showLoginError(message);
					}
				});
	}

	/**
	 * Posts the dialog through a Handler on the current thread's looper, so it appears after the
	 * running callback returns. A null message falls back to the login-fail text, and retry
	 * restarts at loadConfig.
	 */
	private void showLoginError(final String message) {
		if (!ActivitySplash.this.isFinishing()) {
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					String msg = message;
					if (msg == null)
						msg = getString(R.string.popup_login_fail);
					DialogUtils.showInfoWithButton(ActivitySplash.this,
							msg, getString(R.string.try_again), new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									loadConfig();
								}
							});
				}
			});
		}
	}

	private void goToMain() {
		Intent intent = new Intent(this, ActivityMain.class);
		startActivity(intent);
		finish();
	}

	/**
	 * The check button opens system settings and queues the continue dialog underneath, so the
	 * user sees it on return; exit closes the screen.
	 */
	private void showNetworkAlert(String msg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		dialog.setPositiveButton(R.string.popup_button_kiem_tra,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {

						showContinueDialog(getString(R.string.popup_alert_confirm_continue_use_app));

						startActivity(new Intent(
								Settings.ACTION_SETTINGS));
					}
				});
		dialog.setNegativeButton(R.string.popup_button_exit,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						onDestroy();
						finish();
					}
				});
		dialog.show();
	}

	/**
	 * Checks the network again when the user continues. If it is up, it goes straight to login
	 * from the stored user without loading config; if not, the network alert is shown again, and
	 * this can repeat.
	 */
	private void showContinueDialog(String msg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		dialog.setPositiveButton(R.string.popup_button_continue,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (AppHelper.isNetworkAvailable(ActivitySplash.this)) {
							AppState.pushId = prefs.getPrefs().getString("MailUser", "");

							AppState.userInfo = prefs.loadUserInfo();
							// An id longer than five characters counts as a Facebook account; for
							// example, an empty id has length 0 and leads to ActivityLogin.
							if(AppState.userInfo.getFacebookId().length() > 5) {
								// User facebook
								loginWithFacebook();
							} else {
								Intent intent = new Intent(ActivitySplash.this, ActivityLogin.class);
								finish();
								startActivity(intent);
							}
						} else {
							showNetworkAlert(getString(R.string.popup_alert_check_network_connect));
						}
					}
				});
		dialog.setNegativeButton(R.string.popup_button_exit,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						onDestroy();
						finish();
					}
				});
		dialog.show();

	}

	// Fetches the advertising id in the background, then continues to login.
	private class AdIdTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			String adId = "";
			try {
				adId = AdvertisingIdClient.getAdvertisingIdInfo(ActivitySplash.this).getId();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return adId;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			Log.d(getScreenName(), "Get AdId finish");
			AppState.googleId = result;

			AppState.pushId = prefs.getPrefs().getString("MailUser", "");

			AppState.userInfo = prefs.loadUserInfo();
			if(AppState.userInfo.getFacebookId().length() > 5) {
				// User facebook
				loginWithFacebook();
			} else {
				loadingDialog.dismiss();
				Intent intent = new Intent(ActivitySplash.this, ActivityLogin.class);
				startActivity(intent);
				finish();
			}
		}

	}
}
