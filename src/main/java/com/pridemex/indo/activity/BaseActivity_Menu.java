/*
 * Base for screens with a sliding menu. It provides the same analytics events, AppState bundle
 * save and restore, and pending-notification dialog as BaseActivity. This class never assigns app,
 * tracker, prefs or progressDialog, so subclasses must set prefs before onResume runs and tracker
 * before sendEvent can send anything.
 */
package com.pridemex.indo.activity;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.library.entity.AndroidApplication;
import com.pridemex.indo.prefs.AppState;
import com.pridemex.indo.prefs.PreferenceStore;
import com.pridemex.indo.utils.DialogUtils;
import com.pridemex.indo.widget.SlidingMenuFragmentActivity;

public class BaseActivity_Menu extends SlidingMenuFragmentActivity {

	protected AndroidApplication app;
	protected Tracker tracker;
	protected PreferenceStore prefs;
	private ProgressDialog progressDialog;

	public BaseActivity_Menu() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses any progress dialog when the screen is destroyed; errors from dismissing are
		// only printed.
		dismissProgress();
	}

	public void dismissProgress() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * While tracker is unset, the send throws and the exception is swallowed, so nothing is
	 * recorded.
	 */
	public void sendEvent(String category, String message) {
		try {
			tracker.send(new HitBuilders.EventBuilder()
					.setCategory(category)
					.setAction("v: 1.0.4 Imei: " + AppState.getImei() + " - " + message)
					.setNonInteraction(true).build());
		} catch (Exception ex) {

		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		AppState.saveToBundle(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		AppState.restoreFromBundle(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Unlike BaseActivity there is no screen exclusion: every menu screen shows the stored
		// text once and clears it.
		String content = prefs.getContentNotify();
		if(content != null && content.length() > 0) {
			DialogUtils.showInfo(this, content);
			prefs.saveContentNotify("");
		}
	}
}
