/*
 * Runs the contact screen. initData fills its labels from AppState.config and registers this
 * activity as the click listener on the actionable views. onClick then routes each click by view
 * id: to a browser, a mail chooser, Skype or the store page, or it closes the screen.
 * AppState.config must be filled before initData runs; otherwise the try block stops at the first
 * read, and the labels and listeners after it are never set.
 */
package com.pridemex.indo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.pridemex.indo.R;
import com.pridemex.indo.utils.AppHelper;
import com.pridemex.indo.prefs.AppState;

public class ActivityContact extends BaseActivity implements View.OnClickListener {
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_contact;
	}

	@Override
	public void initViews() {

	}

	@Override
	public void initData() {
		// One catch covers every step, so an exception stops at that step: views after it keep
		// their layout text and get no click listener.
		try{
			((TextView)findViewById(R.id.activity_contact_tv_title_text)).setText(getString(R.string.menu_4_contact));
			findViewById(R.id.activity_contact_img_menu).setOnClickListener(this);
			findViewById(R.id.activity_contact_tv_chat_sky_1).setOnClickListener(this);
			findViewById(R.id.activity_contact_tv_fanpage).setOnClickListener(this);
			((TextView)findViewById(R.id.activity_contact_tv_fanpage)).setText(AppState.config.getFanpage());
			
			((TextView)findViewById(R.id.activity_contact_tv_mail)).setText(AppState.config.getMail());
			
			findViewById(R.id.activity_contact_tv_rate).setOnClickListener(this);
			findViewById(R.id.activity_contact_tv_sendmail).setOnClickListener(this);
			((TextView)findViewById(R.id.activity_contact_tv_sky1)).setText(AppState.config.getSky1());
			((TextView)findViewById(R.id.activity_contact_tv_title)).setText(AppState.config.getTextLienHe());
			((TextView)findViewById(R.id.activity_contact_tv_web)).setText(AppState.config.getWeb());
			findViewById(R.id.activity_contact_tv_web).setOnClickListener(this);

		}
		catch(Exception ex){
			ex.printStackTrace();
		}

	}

	@Override
	public void bindListeners() {
	}

	@Override
	public String getScreenName() {
		return "ActivityContact";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the link from a string resource, not the fanpage text shown from config, in
		// whatever app handles ACTION_VIEW; the empty catch drops the case where no app can open
		// it.
		case R.id.activity_contact_tv_fanpage:
			try{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.fanpage_link))));
			}
			catch(Exception ex){
			}
			break;
		case R.id.activity_contact_tv_sendmail:
			// Builds a plain-text message to the mail address in config. The body lists the user's
			// name, share code and phone, the device name, the Android release and the value from
			// AppState.getImei. The send case has no try around these reads, so AppState.userInfo
			// must be set before this click.
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppState.config.getMail()});
			sendIntent.putExtra(Intent.EXTRA_SUBJECT,
					getString(R.string.sendmail_subject_feedback));
			sendIntent.putExtra(Intent.EXTRA_TEXT, "\n" + "-----------------Info-----------------\n"
			+ "User Info: "+AppState.userInfo.getName()+" - "+AppState.userInfo.getShareCode()+" - "+AppState.userInfo.getPhoneNumber()+"\n"
			+ "Device: "+AppState.deviceName+" - version"+Build.VERSION.RELEASE +"\n"
			+"Id: "+AppState.getImei());
			try {
				// A chooser lets the user pick the mail app; any failure to start it is ignored.
				startActivity(Intent.createChooser(sendIntent, "Send mail..."));
			} catch (Exception ex) {

			}
			break;
		case R.id.activity_contact_tv_rate:
			AppHelper.openStorePage(this, getPackageName());
			break;
		case R.id.activity_contact_tv_chat_sky_1:
			try {
				Intent intent = new Intent("android.intent.action.VIEW");
				// Builds a URI of the form skype:<id>?chat from the Skype id in config, so an id
				// of abc gives skype:abc?chat; if no app handles that scheme, startActivity throws
				// and the click does nothing.
				intent.setData(Uri.parse("skype:"+AppState.config.getSky1()+"?chat"));
				startActivity(intent);
			} catch (Exception e) {
			}
			break;
		case R.id.activity_contact_tv_web:
			AppHelper.openUrl(this, AppState.config.getWeb());
			break;
		// The menu image works as a back button: it closes this screen.
		case R.id.activity_contact_img_menu:
			finish();
			break;
		default:
			break;
		}
	}
	

}
