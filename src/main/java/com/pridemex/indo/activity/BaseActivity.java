/*
 * Abstract base for plain screens that fixes the setup order. onCreate calls preInit, sets the
 * layout from getLayoutId, installs a crash handler, then calls initViews and bindListeners. It
 * assigns app, tracker and prefs only after those two calls and just before initData, so
 * subclasses can use them from initData on. It also sends analytics events, saves and restores
 * AppState with the instance state, and shows any pending notification text on resume.
 */
package com.pridemex.indo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.library.entity.AndroidApplication;
import com.pridemex.indo.prefs.AppState;
import com.pridemex.indo.prefs.PreferenceStore;
import com.pridemex.indo.utils.DialogUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public abstract class BaseActivity extends Activity {
	protected AndroidApplication app;
	protected Tracker tracker;
	protected PreferenceStore prefs;

	public abstract int getLayoutId();

	public void preInit() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView for the title bar to be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		preInit();

		setContentView(getLayoutId());

		// Process-wide; each screen's onCreate replaces the handler with its own.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				handleCrash(thread, ex);
			}
		});

		initViews();

		bindListeners();

		app = (AndroidApplication) getApplication();
		tracker = app.getTracker();
		prefs = PreferenceStore.getInstance(this);
		initData();
	}

	public abstract void initViews();

	public abstract void initData();

	public abstract void bindListeners();

	public abstract String getScreenName();

	/**
	 * Writes the stack trace to text and passes it as the "ERROR" extra to ActivitySplash, which
	 * reports it. The process is killed only after that activity has been started.
	 */
	private void handleCrash(Thread thread, Throwable ex) {
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		ex.printStackTrace(printWriter);
		Intent intent = new Intent(this, ActivitySplash.class);
		intent.putExtra("ERROR", result.toString());
		startActivity(intent);

		finish();

		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Prefixes the action with the app version and IMEI; any exception while sending is swallowed.
	 */
	public void sendEvent(String category, String label) {
		try {
			tracker.send(new HitBuilders.EventBuilder()
					.setCategory(category)
					.setAction("v: 1.0.4 Imei: " + AppState.getImei() + " - " + label)
					.setNonInteraction(true).build());
		} catch (Exception e) {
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
		// The splash screen is skipped; elsewhere the stored text is shown once and then cleared
		// so it is not shown again.
		if(!getScreenName().equalsIgnoreCase(ActivitySplash.TAG)) {
			String content = prefs.getContentNotify();
			if (content != null && content.length() > 0) {
				DialogUtils.showInfo(this, content);
				prefs.saveContentNotify("");
			}
		}
	}
}
