/*
 * Builds the sidebar, which has a header with the user's avatar, name, share code, balance and
 * version, then either the phone number or a confirm link, and below it the list of menu rows.
 * onCreateView only looks up the header views. onActivityCreated fills them from AppState and
 * builds the adapter, so updateMoney and showPhoneNumber work only after both have run. The
 * confirm link opens an OTP dialog: its send button calls sendOTP and its confirm button calls
 * verifyOtp, which on success writes the new balance and phone number into AppState.userInfo and
 * refreshes the header. Row taps pass the row's id to the host's onMenuSelected.
 */
package com.pridemex.indo.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.library.api.RequestCallback;
import com.pridemex.indo.R;
import com.pridemex.indo.adapter.MenuAdapter;
import com.pridemex.indo.activity.ActivityMain;
import com.pridemex.indo.api.ApiClient;
import com.pridemex.indo.prefs.AppState;
import com.pridemex.indo.utils.DialogUtils;
import com.pridemex.indo.utils.AppHelper;
import com.pridemex.indo.objects.MenuItem;
import com.pridemex.indo.widget.LoadingDialog;
import com.pridemex.indo.widget.NetworkImageView;

import org.json.JSONObject;

/**
 * Sidebar menu list. The field activity, which the OTP dialogs and onActivityCreated use, is set
 * from the host in onActivityCreated, so a fragment that the system recreates through the
 * no-argument constructor has it too.
 */
@SuppressLint({ "ValidFragment", "InflateParams" })
public class FragmentMenu extends ListFragment {
	// Parallel to titleIds: index i pairs a title with its icon, and both arrays hold six entries.
	private final int iconIds[] = {
		R.drawable.sidebar_icon_doiqua, R.drawable.sidebar_icon_thuong,
			R.drawable.sidebar_icon_top, R.drawable.sidebar_icon_hotro,
			R.drawable.sidebar_icon_support, R.drawable.sidebar_icon_info };
	private final int titleIds[] = {
		R.string.menu_0_card_history,
			R.string.menu_1_action_history, R.string.menu_2_top_earn,
			R.string.menu_5_guide, R.string.menu_4_contact,
			R.string.menu_3_introduct };
	private ActivityMain activity;
	// Leaves activity null until onActivityCreated assigns it.
	public FragmentMenu() {
	}

	public FragmentMenu(ActivityMain activity) {
		this.activity = activity;
	}

	TextView nameView, shareCodeView, versionView;
	public TextView moneyView;

	private TextView phoneNumberView, confirmView;
	NetworkImageView avatarView;
	public MenuAdapter menuAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.menu_list, null);
		avatarView = (NetworkImageView) view.findViewById(R.id.menu_image);
		moneyView = (TextView) view.findViewById(R.id.menu_money);
		shareCodeView = (TextView) view.findViewById(R.id.menu_share_code);
		nameView = (TextView) view.findViewById(R.id.menu_name);
		phoneNumberView = (TextView) view.findViewById(R.id.menu_number);
		confirmView = (TextView) view.findViewById(R.id.menu_confirm);
		versionView = (TextView) view.findViewById(R.id.menu_version);
		return view;
	}

	// Called after a successful verification to swap the confirm link for the number now stored in
	// AppState.
	public void showPhoneNumber() {
		confirmView.setVisibility(View.GONE);
		phoneNumberView.setVisibility(View.VISIBLE);
		phoneNumberView.setText(AppState.userInfo.getPhoneNumber());
	}

	// Holds the last trimmed text read from the dialog's phone field by either the send or the
	// confirm button.
	private String phoneNumber;

	// The message appears above the inputs, and the phone field starts with the stored number.
	// Needs activity set and the header views inflated.
	private void showOtpDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View view = activity.getLayoutInflater().inflate(
				R.layout.layout_popup_otp_final, null);
		builder.setView(view);
		final AlertDialog dialog = builder.create();

		TextView numberMessage = (TextView) view
				.findViewById(R.id.layout_popup_otp_number_message);
		Button confirm = (Button) view.findViewById(R.id.layout_popup_otp_confirm);
		// Kept in a field so the sendOTP callback can hide it. Each opening of this dialog
		// reassigns it, so a late reply acts on the newest dialog's button.
		sendButton = (Button) view.findViewById(R.id.layout_popup_otp_send);

		final EditText code = (EditText) view.findViewById(R.id.layout_popup_otp_code);
		final EditText phone = (EditText) view
				.findViewById(R.id.layout_popup_otp_numberphone);
		ImageView close = (ImageView) view.findViewById(R.id.layout_popup_otp_close);

		phone.setText(AppState.userInfo.getPhoneNumber());
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the code and the phone must be non-empty after trimming; otherwise a toast
				// is shown and no request is made.
				String strCode = code.getEditableText().toString().trim();
				phoneNumber = phone.getEditableText().toString().trim();

				if (strCode.length() > 0) {
					if (phoneNumber.length() > 0) {
						verifyOtp(phoneNumber, strCode,dialog);
					} else
						Toast.makeText(activity, R.string.popup_alert_info_empty,
								Toast.LENGTH_SHORT).show();
				} else
					Toast.makeText(activity, R.string.popup_alert_info_empty,
							Toast.LENGTH_SHORT).show();
			}
		});
		numberMessage.setText(message);

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneNumber = phone.getEditableText().toString().trim();
				if (phoneNumber.length() > 0) {
					// The loading dialog cannot be cancelled by the user; it is shown in onStart
					// and dismissed in onResult or onMessage.
					final LoadingDialog loadingDialog = new LoadingDialog(activity);
					loadingDialog.setMessage(activity
							.getString(R.string.progressDialog_sending_phonnumber));
					loadingDialog.setCancelable(false);
					ApiClient api = new ApiClient();
					api.sendOTP(AppState.userInfo.getFacebookId(), phoneNumber,
							new RequestCallback() {
								@Override
								public void onStart() {
									loadingDialog.show();

								}

								@Override
								public void onResult(Object object) {
									loadingDialog.dismiss();

									try {
										JSONObject jsonObject = (JSONObject) object;
										String message = jsonObject.getString("message");
										DialogUtils.showInfo(activity, message);
										// The server message is shown whatever the code. Code 0
										// hides the send button in this dialog. If a key is
										// missing, the exception path adds a generic error dialog.
										int code = jsonObject.getInt("code");
										if (code == 0)
											sendButton.setVisibility(View.GONE);
									} catch (Exception e) {
										DialogUtils.showInfo(activity, activity
												.getString(R.string.text_co_loi_xay_ra));
									}
								}

								@Override
								public void onMessage(String message) {
									loadingDialog.dismiss();

								}
							});
				} else
					Toast.makeText(activity, R.string.popup_alert_info_empty,
							Toast.LENGTH_SHORT).show();
			}
		});

		dialog.show();
	}

	private Button sendButton;

	// Formats the balance from AppState and appends the suffix " C".
	public void updateMoney() {
		moneyView.setText(AppHelper.formatMoney(AppState.userInfo.getMoneyCurrent()) + " C");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Assigned here so that the dialogs have a host even when the fragment was created through
		// the no-argument constructor.
		activity = (ActivityMain) getActivity();

		shareCodeView.setText(AppState.userInfo.getShareCode());
		confirmView.setVisibility(View.GONE);
		confirmView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showOtpDialog(AppState.config.getContentVerify());
			}
		});
		// Only the value "false", compared case-insensitively, shows the confirm link; any other
		// value shows the phone number.
		if (AppState.userInfo.getVerifyOTP().toLowerCase().equals("false")) {
			confirmView.setVisibility(View.VISIBLE);
			phoneNumberView.setVisibility(View.GONE);
		} else {
			confirmView.setVisibility(View.GONE);
			phoneNumberView.setVisibility(View.VISIBLE);
		}

		try {
			versionView.setText(activity.getString(R.string.text_version)
							+ "1.0.4");
		} catch (Exception e) {
			// version label is optional
		}

		avatarView.setCornerRadius(8).setImageCircle(AppState.userInfo.getAvatar());

		phoneNumberView.setText(AppState.userInfo.getPhoneNumber());
		nameView.setText(AppState.userInfo.getName());

		updateMoney();

		// Row ids are fixed: header 0, optional share-code 1, titles 0–2 get ids 2–4, header 5,
		// titles 3–5 get ids 6–8. The list positions shift by one when the share-code row is
		// absent, but the ids do not.
		menuAdapter = new MenuAdapter(getActivity());
		menuAdapter.add(new MenuItem(R.string.menu_00, 0, 0, 0));
		// The share-code row appears only when enableImportCode is exactly 1. It takes id 1, so the
		// later ids stay the same with or without it.
		if (AppState.enableImportCode == 1)
			menuAdapter.add(new MenuItem(R.string.menu_01_import_sharecode,
					R.drawable.sidebar_icon_doiqua, 1, 1));

		// For i = 0..2 the id is i + 2, giving 2, 3 and 4.
		for (int i = 0; i < 3; i++)
			menuAdapter
					.add(new MenuItem(titleIds[i], iconIds[i], 1, i + 2));
		menuAdapter.add(new MenuItem(R.string.menu_11, 0, 0, 5));
		// For i = 3..5 the id is i + 3, giving 6, 7 and 8, which skips the header's id 5.
		for (int i = 3; i < titleIds.length; i++)
			menuAdapter.add(new MenuItem(titleIds[i], iconIds[i], 1, i + 3));

		menuAdapter.notifyDataSetChanged();
		setListAdapter(menuAdapter);

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// position indexes the adapter, which includes the header rows; only the id identifies the
		// action.
		final MenuItem item = menuAdapter.getItem(position);
		// ids 0 and 5 are section headers
		if (item.id == 0 || item.id == 5)
			return;
		// Stores the position, not the id, and invalidates so that every row redraws its selection
		// state.
		menuAdapter.selected = position;
		menuAdapter.notifyDataSetInvalidated();
		// Skips the callback when the fragment is no longer attached.
		if (getActivity() != null)
			((ActivityMain) getActivity()).onMenuSelected(item.id);
	}

	// On code 0, reads MoneyCurrent and PhoneNumber from "info", updates AppState and the header,
	// then shows an info dialog whose button closes the OTP dialog. Any other code shows the
	// server message and leaves the OTP dialog open for another try. Parse errors are only
	// printed.
	public void verifyOtp(String number, String otp, final AlertDialog dialog) {
		final LoadingDialog loadingDialog = new LoadingDialog(activity);
		loadingDialog.setMessage(getString(R.string.progressDialog_message));
		loadingDialog.setCancelable(false);
		ApiClient api = new ApiClient();
		api.verifyOTP(AppState.userInfo.getFacebookId(), number, otp,
				new RequestCallback() {
					@Override
					public void onStart() {
						loadingDialog.show();
					}

					@Override
					public void onResult(Object object) {
						try {
							JSONObject jsonObject = (JSONObject) object;
							int code = jsonObject.getInt("code");

							if (code == 0) {
								String message = jsonObject.getString("message");
								JSONObject info = jsonObject.getJSONObject("info");
								AppState.userInfo.setMoneyCurrent(info
										.getInt("MoneyCurrent"));
								AppState.userInfo.setPhoneNumber(info
										.getString("PhoneNumber"));
								showPhoneNumber();
								updateMoney();

								// Closes the OTP dialog passed in, not the info dialog being built
								// here.
								View.OnClickListener closeListener = new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										try {
											dialog.dismiss();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								};
								DialogUtils.showInfoCancelable(activity, message,
										getString(R.string.accept), closeListener, false);

							} else {
								String message = jsonObject.getString("message");

								DialogUtils.showInfo(activity, message);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Reached on every onResult path, including after a caught exception.
						loadingDialog.dismiss();

					}

					@Override
					public void onMessage(String message) {
						loadingDialog.dismiss();
					}
				});
	}
}
