/*
 * Hosts the main screen's sliding drawer, sends each menu pick to its screen or dialog, and runs
 * the share-code import. Both network flows read the user's id from AppState.userInfo.
 * refreshMoney writes the new balance back there and then asks the menu and home fragments to
 * redraw it. A successful import ends in refreshMoney, so the shown balance follows the server's.
 */
package com.pridemex.indo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.library.api.RequestCallback;
import com.library.entity.AndroidApplication;
import com.pridemex.indo.R;
import com.pridemex.indo.api.ApiClient;
import com.pridemex.indo.fragments.FragmentHome;
import com.pridemex.indo.fragments.FragmentMenu;
import com.pridemex.indo.prefs.AppState;
import com.pridemex.indo.prefs.PreferenceStore;
import com.pridemex.indo.utils.DialogUtils;
import com.pridemex.indo.widget.LoadingDialog;

import org.json.JSONObject;

/**
 * Main screen: FragmentHome in the drawer's content frame, FragmentMenu in its menu frame.
 */
public class ActivityMain extends BaseActivity_Menu {
	public FragmentMenu fragmentMenu;
	private FragmentHome fragmentHome;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// app, tracker and prefs are not declared here, so they are inherited fields, set after
		// super.onCreate.
		app = (AndroidApplication) getApplication();
		tracker = app.getTracker();
		prefs = PreferenceStore.getInstance(this);

		fragmentHome = new FragmentHome();
		fragmentMenu = new FragmentMenu(this);
		// One transaction puts both fragments in place, so the menu and the content appear
		// together after commit.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.layout_sliding_content, fragmentHome)
				.replace(R.id.layout_sliding_menu, fragmentMenu)
				.commit();
	}

	public void openMenu() {
		toggleMenu();
	}

	// ids are FragmentMenu's row ids; 0 and 5 are headers and never arrive here.
	public void onMenuSelected(int id) {
		// The drawer is closed first for every id, including unknown ones that the default case
		// ignores.
		closeMenu();
		switch (id) {
		case 1:
			showShareCodeDialog();
			break;
		case 2:
			startActivity(new Intent(this, ActivityHistoryPayment.class));
			break;
		case 3:
			startActivity(new Intent(this, ActivityHistoryEarn.class));
			break;
		case 4:
			startActivity(new Intent(this, ActivityTopUser.class));
			break;
		case 6:
			// The TYPE extra tells ActivityWebview which page to show; rows 6 and 8 open the same
			// screen and differ only in this value.
			startActivity(new Intent(this, ActivityWebview.class).putExtra("TYPE", 2));
			break;
		case 7:
			startActivity(new Intent(this, ActivityContact.class));
			break;
		case 8:
			startActivity(new Intent(this, ActivityWebview.class).putExtra("TYPE", 0));
			break;
		default:
			break;
		}
	}

	private void showShareCodeDialog() {
		final EditText codeText = new EditText(this);
		codeText.setHint(R.string.hint_import_infomation);
		new AlertDialog.Builder(this)
				.setTitle(R.string.menu_01_import_sharecode)
				.setView(codeText)
				.setPositiveButton(R.string.popup_button_agree, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Trimming drops spaces around a pasted code; an empty result is still
						// sent.
						importShareCode(codeText.getText().toString().trim());
					}
				})
				.setNegativeButton(R.string.popup_button_back, null)
				.show();
	}

	private void importShareCode(String code) {
		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.setMessage(getString(R.string.progressDialog_sending_sharecode));
		// Not cancelable, so the spinner stays until the callback dismisses it in onResult or
		// onMessage.
		dialog.setCancelable(false);
		new ApiClient().importShareCode(AppState.userInfo.getFacebookId(), code, new RequestCallback() {
			@Override
			public void onStart() {
				dialog.show();
			}

			@Override
			public void onResult(Object result) {
				dialog.dismiss();
				try {
					// A reply without "message" throws into the catch below, which only logs it,
					// and the refresh after it still runs.
					DialogUtils.showInfo(ActivityMain.this, ((JSONObject) result).getString("message"));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				refreshMoney();
			}

			@Override
			public void onMessage(String message) {
				dialog.dismiss();
				// The failure path shows the message but does not refresh the balance.
				DialogUtils.showInfo(ActivityMain.this, message);
			}
		});
	}

	/**
	 * Fetches the balance again ("info" as in the login reply) and shows it in the menu and home.
	 */
	public void refreshMoney() {
		new ApiClient().getAccountInfo(AppState.userInfo.getFacebookId(), new RequestCallback() {
			@Override
			public void onStart() {
			}

			@Override
			public void onResult(Object result) {
				try {
					JSONObject json = (JSONObject) result;
					// Only code 0 updates anything; any other code, or a missing "info" or
					// "MoneyCurrent", leaves the old balance and views as they were.
					if (json.getInt("code") == 0) {
						AppState.userInfo.setMoneyCurrent(json.getJSONObject("info").getLong("MoneyCurrent"));
						fragmentMenu.updateMoney();
						fragmentHome.updateMoney();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// Errors show nothing, and the refresh has no dialog of its own.
			@Override
			public void onMessage(String message) {
			}
		});
	}
}
