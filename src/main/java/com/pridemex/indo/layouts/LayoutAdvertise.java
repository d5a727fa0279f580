/*
 * Builds the pull-to-refresh list of install offers and moves each offer through numbered statuses
 * that are kept on the Advertise objects and sent to the server. A tap reads the tapped offer and
 * checks whether its app is already on the device. Offers whose havePostback is "true" then go
 * through handleAdvertiseClick, and question offers go through handleInstallAction or a two-button
 * choice. Those dialogs open the install URL or, once the app is installed, collect an answer for
 * submitAnswer. Every local status change is paired with notifyDataSetChanged and a sendStatus
 * call carrying the same number. A footer adds a keep-app entry, plus offer and video rows that
 * config flags switch on.
 */
package com.pridemex.indo.layouts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.library.api.RequestCallback;
import com.library.entity.AndroidApplication;
import com.library.utl.Utilities;
import com.pridemex.indo.R;
import com.pridemex.indo.adapter.AdvertiseAdapter2;
import com.pridemex.indo.adapter.LoadListener;
import com.pridemex.indo.activity.ActivityKeepApp;
import com.pridemex.indo.activity.ActivityMain;
import com.pridemex.indo.api.ApiClient;
import com.pridemex.indo.dialog.AdvertiseDialog;
import com.pridemex.indo.dialog.AdvertiseDialog.OnConfirmListener;
import com.pridemex.indo.utils.AppHelper;
import com.pridemex.indo.utils.DialogUtils;
import com.pridemex.indo.objects.Advertise;
import com.pridemex.indo.offers.OfferEvlara;
import com.pridemex.indo.prefs.AppState;
import com.pridemex.indo.widget.LoadingDialog;

import org.json.JSONObject;

/**
 * Layouts are inflated with no parent view, so the inflation lint warning is suppressed; the
 * content layout gets MATCH_PARENT params when it is added.
 */
@SuppressLint("InflateParams")
public class LayoutAdvertise extends LinearLayout implements View.OnClickListener {

	/**
	 * Kept apart from getContext(), which is the application context passed to super; dialogs,
	 * activity starts and activity string lookups go through this field.
	 */
	private ActivityMain activity;
	private LinearLayout contentLayout;
	/**
	 * Holds the loaded offers; click handlers read them by adapter index and change their statuses
	 * in place.
	 */
	private AdvertiseAdapter2 adapter;
	private PullToRefreshListView listView;
	/**
	 * Created in getViewFooter, before the footer's offer and video click listeners can call it.
	 */
	private OfferEvlara offerEvlara;

	public LayoutAdvertise(ActivityMain activity) {
		super(activity.getApplicationContext());
		this.activity = activity;
		setupViews();
	}

	private void setupViews() {
		// Publishes this screen's activity to shared AppState when the view is built.
		AppState.currentActivity = activity;
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.parseColor("#ffffff"));

		contentLayout = (LinearLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.layout_listview, null);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		this.addView(contentLayout, params);

		// Final so the anonymous load listener below can show and hide this footer row.
		final LinearLayout loadMoreLayout = (LinearLayout) contentLayout
				.findViewById(R.id.layout_load_more_linear);
		adapter = new AdvertiseAdapter2(activity, new LoadListener() {

			@Override
			public void onLoadStart() {
				loadMoreLayout.setVisibility(View.VISIBLE);
				// The empty-list message stays hidden while a load is in progress.
				contentLayout.findViewById(R.id.text_no_content).setVisibility(View.GONE);
			}

			@Override
			public void onLoadFinish() {
				loadMoreLayout.setVisibility(View.GONE);
				// Ends the pull indicator; listView is assigned during setup before loadPage
				// starts the first load.
				listView.onRefreshComplete();

				TextView text = (TextView) contentLayout
						.findViewById(R.id.text_no_content);
				// With no offers, the empty message is hidden whenever either footer flag equals
				// 1, e.g. adxmivideo 0 and adxmioffer 1 hides it, both 0 shows it.
				if (adapter.getCount() == 0) {
					if (AppState.config.getAdxmivideo() == 1
							|| AppState.config.getAdxmioffer() == 1) {
						text.setVisibility(View.GONE);
					} else {
						text.setVisibility(View.VISIBLE);
					}
					text.setText(R.string.advertise_alert_het_viec_hay);
				} else {
					text.setVisibility(View.GONE);
				}
			}
		});

		listView = (PullToRefreshListView) contentLayout
				.findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				// Any exception in this handler, such as a failed cast or an out-of-range index,
				// is printed and the tap otherwise does nothing.
				try {
					if (adapter.getCount() > 0) {
						// Row positions are treated as one ahead of adapter indices (a leading
						// header row), so tapping position 1 reads item 0; position - 1 is also
						// the index later passed on for removing the row.
						final Advertise advertise = (Advertise) adapter
								.getItem(position - 1);
						// The returned string is lowercased first, so "True" and "TRUE" take this
						// branch and any other value takes the question branch below.
						if (advertise.havePostback().toLowerCase()
								.equals("true")) { // Tai ve va mo truc tiep

							// With status 0 and the app already on the device, the offer is marked
							// 4 locally and on the server instead of opening a dialog.
							if (advertise.getStatusInstall() == 0) { // chua
																		// xuat
																		// hien
								boolean isInstall = AppHelper
										.isAppInstalled(activity
												.getApplicationContext(),
												advertise.getIdApp());
								if (isInstall) {
									DialogUtils
											.showInfo(
													activity,
													activity.getString(R.string.advertise_alert_installed_orther));
									sendStatus(advertise.getId(), 4);
									((Advertise) adapter.getItem(position - 1))
											.setStatusInstall(4);
									adapter.notifyDataSetChanged();
								} else {
									// chuan bi popup xuat hien
									handleAdvertiseClick(advertise);
								}
							} else {
								// Popup duoc xuat hien roi
								handleAdvertiseClick(advertise);
							}

						} else {// co cau hoi
								// Xu ly status cua quang cao
							switch (advertise.getStatusInstall()) {
							// Same already-installed check as the postback path; otherwise the
							// dialog's confirm opens the install URL and sets status 1.
							case 0: {// Chua Cai dat
								boolean isInstall = AppHelper
										.isAppInstalled(activity
												.getApplicationContext(),
												advertise.getIdApp());
								if (isInstall) {
									DialogUtils
											.showInfo(
													activity,
													activity.getString(R.string.advertise_alert_installed_orther));
									sendStatus(advertise.getId(), 4);
									((Advertise) adapter.getItem(position - 1))
											.setStatusInstall(4);
									adapter.notifyDataSetChanged();
								} else {
									handleInstallAction(advertise, position - 1);
								}
							}
								break;
							// Status 1 is set once the install URL has been opened. If the app is
							// now present, the offer moves to 2 and gets an open-app (positive) or
							// confirm (negative) choice, where confirm reaches the status-2
							// question flow in handleInstallAction. If the app is absent, the
							// install dialog is shown again.
							case 1: {// Dang cai dat
								boolean isInstall = AppHelper
										.isAppInstalled(activity
												.getApplicationContext(),
												advertise.getIdApp());
								if (isInstall) {
									sendStatus(advertise.getId(), 2);
									((Advertise) adapter.getItem(position - 1))
											.setStatusInstall(2);
									// The captured reference is updated too, because
									// handleInstallAction's confirm switches on this object's
									// status when it runs.
									advertise.setStatusInstall(2);
									adapter.notifyDataSetChanged();

									// Launch failures, such as the package having no launch
									// intent, are caught and only printed.
									DialogInterface.OnClickListener openAppListener = new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											try {
												Intent i = activity
														.getPackageManager()
														.getLaunchIntentForPackage(
																advertise
																		.getIdApp());
												activity.startActivity(i);
											} catch (Exception e) {
												e.printStackTrace();
											}

										}
									};

									DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											handleInstallAction(advertise,
													position - 1);

										}
									};

									// Positive button opens the app, negative button confirms; the
									// message text comes from config usetext.
									showTwoButtonDialog(
											activity,
											AppState.config.getUsetext(),
											getContext()
													.getString(
															R.string.advertise_popup_button_open_app),
											openAppListener,
											getContext()
													.getString(
															R.string.advertise_popup_button_xac_nhan),
											confirmListener);
								} else {
									handleInstallAction(advertise, position - 1);
								}
							}
								break;
							// Status 2 skips the install check, sends 2 again and shows the same
							// open/confirm choice as case 1.
							case 2: {// Da confirm
								sendStatus(advertise.getId(), 2);
								((Advertise) adapter.getItem(position - 1)).setStatusInstall(2);
								advertise.setStatusInstall(2);
								adapter.notifyDataSetChanged();

								DialogInterface.OnClickListener openAppListener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										try {
											Intent i = activity
													.getPackageManager()
													.getLaunchIntentForPackage(
															advertise
																	.getIdApp());
											activity.startActivity(i);
										} catch (Exception e) {
											e.printStackTrace();
										}

									}
								};

								DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										handleInstallAction(advertise,
												position - 1);

									}
								};

								showTwoButtonDialog(
										activity,
										AppState.config.getUsetext(),
										getContext()
												.getString(
														R.string.advertise_popup_button_open_app),
										openAppListener,
										getContext()
												.getString(
														R.string.advertise_popup_button_xac_nhan),
										confirmListener);
							}
								break;
							// Statuses 3 and 4 only show an information message; any other value
							// does nothing.
							case 3: {// Nhan tien roi
								DialogUtils.showInfo(activity, activity.getString(R.string.advertise_alert_done_installed));
							}
								break;
							case 4: {// Da cai dat roi de lam viec khac
								DialogUtils
										.showInfo(
												activity,
												activity.getString(R.string.advertise_alert_installed_orther));
							}
								break;
							default:
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Set a listener to be invoked when the list should be refreshed.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull gesture asks the adapter to reload; its LoadListener callbacks then end
				// the refresh indicator.
				adapter.refresh();
			}
		});

		// Building the footer also creates offerEvlara; the first page load starts only after
		// that.
		listView.getRefreshableView().addFooterView(getViewFooter());
		adapter.loadPage();
	}

	private View getViewFooter() {
		// Assigned before the offer and video listeners below are attached, since both call into
		// it.
		offerEvlara = new OfferEvlara(activity);
		setupOfferSection();
		setupVideoSection();

		View v = activity.getLayoutInflater().inflate(R.layout.footer, null);
		v.findViewById(R.id.footer_relative_keep).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ActivityKeepApp.class);
				activity.startActivity(intent);
			}
		});

		// evlara
		final LinearLayout offerLlEvlara = (LinearLayout) v
				.findViewById(R.id.footer_offer_ll_evlara);

		// Offer and video rows show only when their config flag equals exactly 1; any other value
		// hides them.
		if (AppState.config.getAdxmioffer() == 1) {
			offerLlEvlara.setVisibility(View.VISIBLE);
		} else {
			offerLlEvlara.setVisibility(View.GONE);
		}

		offerLlEvlara.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				offerEvlara.showOfferWall();

			}
		});

		final LinearLayout videoLlEvlara = (LinearLayout) v
				.findViewById(R.id.footer_video_ll_evlara);
		if (AppState.config.getAdxmivideo() == 1) {
			videoLlEvlara.setVisibility(View.VISIBLE);
		} else {
			videoLlEvlara.setVisibility(View.GONE);
		}

		videoLlEvlara.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				offerEvlara.showVideo();

			}
		});

		// Hien thi thong tin hay bao
		TextView offerTvGuideEvlara = (TextView) v
				.findViewById(R.id.footer_offer_tv_guide);
		TextView videoTvGuideEvlara = (TextView) v
				.findViewById(R.id.footer_video_tv_guide);
		TextView offerTvTitle = (TextView) v
				.findViewById(R.id.footer_offer_tv_title);
		TextView videoTvTitle = (TextView) v
				.findViewById(R.id.footer_video_tv_title);

		// Each guide text and title follows the visibility of its row set above, so both depend on
		// the same config flag.
		if (offerLlEvlara.getVisibility() == View.VISIBLE) {
			offerTvGuideEvlara.setVisibility(View.VISIBLE);
			offerTvTitle.setVisibility(View.VISIBLE);
		} else {
			offerTvGuideEvlara.setVisibility(View.GONE);
			offerTvTitle.setVisibility(View.GONE);
		}
		if (videoLlEvlara.getVisibility() == View.VISIBLE) {
			videoTvGuideEvlara.setVisibility(View.VISIBLE);
			videoTvTitle.setVisibility(View.VISIBLE);
		} else {
			videoTvGuideEvlara.setVisibility(View.GONE);
			videoTvTitle.setVisibility(View.GONE);
		}

		return v;
	}

	/**
	 * Reports a status number for an offer to the server, keyed by the user's Facebook id and the
	 * device IMEI. Callers update the local status themselves without waiting for the reply. A
	 * reply that is not a JSON object with a code field only gets printed.
	 */
	public void sendStatus(int idAdvertise, int status) {
		new ApiClient().updateStatusInstall(AppState.userInfo.getFacebookId(),
				idAdvertise, AppState.getImei(), status,
				new RequestCallback() {

					@Override
					public void onStart() {

					}

					@Override
					public void onResult(Object response) {
						try {
							JSONObject json = (JSONObject) response;
							json.getInt("code");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onMessage(String message) {

					}
				});

	}

	/**
	 * Sends the answer to an offer's question together with a signature, and shows a blocking
	 * progress dialog from request start until a result or message arrives. position is the
	 * offer's adapter index, used to drop it from the list when the server returns code 0.
	 */
	public void submitAnswer(int idAdvertise, int idQuestion, String answer,
			final int position, final Advertise advertise) {
		final LoadingDialog progressDialog = new LoadingDialog(activity);
		progressDialog.setMessage(getContext().getString(
				R.string.progressDialog_message));
		// Not cancelable, so only onResult or onMessage closes it.
		progressDialog.setCancelable(false);

		// The key is the MD5 of the plain concatenation of Facebook id, IMEI, offer id and the
		// configured private key; e.g. id "F", IMEI "I", offer 42 and key "K" hash the text
		// "FI42K".
		String key = Utilities.md5(AppState.userInfo.getFacebookId()
				+ AppState.getImei() + idAdvertise
				+ AndroidApplication.getApiConfig().getPrivate_key());
		new ApiClient().confirmInstall(AppState.userInfo.getFacebookId(),
				AppState.getImei(), idAdvertise, idQuestion, answer, key,
				new RequestCallback() {

					@Override
					public void onStart() {
						progressDialog.show();

					}

					@Override
					public void onResult(Object response) {
						try {
							JSONObject json = (JSONObject) response;
							int code = json.getInt("code");
							String message = json.getString("message");
							// Code 0 resets the AppState counter, removes the offer at position
							// from the list and refreshes the balance. The server message then
							// appears with an open-app button when config openapp is 1, or as
							// plain info otherwise.
							if (code == 0) {
								AppState.checkUse5minus = 0;
								adapter.getAdvertises().remove(position);
								adapter.notifyDataSetChanged();
								activity.refreshMoney();
								if (AppState.config.getOpenapp() == 1) {
									View.OnClickListener openAppListener = new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											try {
												Intent i = activity
														.getPackageManager()
														.getLaunchIntentForPackage(
																advertise
																		.getIdApp());
												activity.startActivity(i);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									};
									DialogUtils
											.showInfoCancelable(
													activity,
													message,
													getContext()
															.getString(
																	R.string.popup_button_agree),
													openAppListener, false);

								} else {
									DialogUtils.showInfo(activity, message);
								}
							} else {
								// Tiep tuc
								View.OnClickListener openAppListener = new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										try {
											Intent i = activity
													.getPackageManager()
													.getLaunchIntentForPackage(
															advertise
																	.getIdApp());
											activity.startActivity(i);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								};

								// A non-zero code keeps the offer in the list and shows the server
								// message with an agree button that opens the app and a back
								// button.
								DialogUtils
										.showInfoWithNegativeCancelable(
												activity,
												message,
												getContext()
														.getString(
																R.string.popup_button_agree),
												openAppListener,
												getContext()
														.getString(
																R.string.popup_button_back),
												false);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Dismissed after the result is handled, also when parsing threw.
						progressDialog.dismiss();
					}

					@Override
					public void onMessage(String message) {
						// The progress dialog is closed before the message is shown.
						progressDialog.dismiss();

						DialogUtils.showInfo(activity, message);
					}
				});

	}

	/**
	 * HANG LOAT XU LY TRUOC LUC CAI DAT
	 * 
	 * **/
	private void handleInstallAction(final Advertise advertise,
			final int position) {
		// What confirm does depends on the offer's status when confirm is pressed, not when the
		// dialog opened.
		try {

			AdvertiseDialog advertiseDialog = new AdvertiseDialog(activity,
					advertise);
			advertiseDialog.setListener(new OnConfirmListener() {

				@Override
				public void onConfirm(AdvertiseDialog dialog) {
					// Statuses 0 and 1 behave the same: log the click, close the dialog, open the
					// install URL and set status 1.
					switch (advertise.getStatusInstall()) {
					case 0: {// Xử lý cài đặt
						activity.sendEvent("ViecHay", "UserId: "
								+ AppState.userInfo.getId() + " Click Adv: "
								+ advertise.getName());
						dialog.dismiss();
						AppHelper.openUrl(activity, advertise.getUrlInstall());

						advertise.setStatusInstall(1);
						adapter.notifyDataSetChanged();

						sendStatus(advertise.getId(), 1);
					}
						break;
					case 1: {// Đang xử lý tiếp
						activity.sendEvent("ViecHay", "UserId: "
								+ AppState.userInfo.getId() + " Click Adv: "
								+ advertise.getName());
						dialog.dismiss();
						AppHelper.openUrl(activity, advertise.getUrlInstall());
						advertise.setStatusInstall(1);
						adapter.notifyDataSetChanged();

						sendStatus(advertise.getId(), 1);
					}
						break;
					// Status 2 acts only for offers with haveQuestion 1; otherwise, as with any
					// status other than 0, 1 or 2, confirm leaves the dialog open and does
					// nothing.
					case 2: {// Xử lý sau khi cài đật
								// Nếu cần trả lời câu hỏi
						if (advertise.getHaveQuestion() == 1) {
							activity.sendEvent("ViecHay", "UserId: "
									+ AppState.userInfo.getId() + " Confirm Adv: "
									+ advertise.getName());
							sendStatus(advertise.getId(), 2);
							advertise.setStatusInstall(2);
							adapter.notifyDataSetChanged();

							String answer = dialog.getAnswer();
							// An empty answer keeps the dialog open and shows a warning; a
							// non-empty one closes it and submits it with the offer's question id.
							if (answer.length() > 0) {
								dialog.dismiss();
								submitAnswer(advertise.getId(), advertise
										.getQuestionAd().getId(), answer,
										position, advertise);
							} else {
								DialogUtils
										.showInfo(
												activity,
												getContext()
														.getString(
																R.string.adervertise_popup_alert_not_import_answer));
							}
						}
					}
						break;
					default:
						break;
					}
				}
			});

			advertiseDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * XU LY KHI CHAM VAO THAT TOP VIEC HAY
	 * 
	 * **/
	private void handleAdvertiseClick(final Advertise advertise) {
		// Used for postback offers. The installed check runs when the dialog opens and chooses
		// between an open-app confirm and an install confirm.
		try {
			AdvertiseDialog advertiseDialog = new AdvertiseDialog(activity,
					advertise);
			// Xu ly neu ung dung da duoc cai; chuyen sang sang trang thai dang
			// cho xac nhan
			if (AppHelper.isAppInstalled(activity.getApplicationContext(),
					advertise.getIdApp())) {
				// Already installed: status becomes 2 at once, before the user confirms anything.
				advertise.setStatusInstall(2);
				sendStatus(advertise.getId(), 2);
				adapter.notifyDataSetChanged();

				advertiseDialog.setLeftButtonText(getContext().getString(
						R.string.advertise_popup_button_open_app));

				advertiseDialog.setListener(new OnConfirmListener() {
					@Override
					public void onConfirm(AdvertiseDialog dialog) {
						dialog.dismiss();
						Intent i = activity.getPackageManager()
								.getLaunchIntentForPackage(advertise.getIdApp());
						// A package with no launch intent is skipped rather than started.
						if (i != null)
							activity.startActivity(i);

					}
				});

			} else {
				advertiseDialog
						.setLeftButtonText(activity
								.getString(R.string.advertise_button_status_setup));
				advertiseDialog.setListener(new OnConfirmListener() {
					@Override
					public void onConfirm(AdvertiseDialog dialog) {
						activity.sendEvent("ViecHay", "UserId: "
								+ AppState.userInfo.getId() + " Click Adv: "
								+ advertise.getName());
						dialog.dismiss();
						AppHelper.openUrl(activity, advertise.getUrlInstall());
						sendStatus(advertise.getId(), 1);
						advertise.setStatusInstall(1);
						adapter.notifyDataSetChanged();
					}
				});
			}
			advertiseDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows an alert with txt1 as the positive button and txt2 as the negative one; either button
	 * dismisses the dialog after its listener runs.
	 */
	public void showTwoButtonDialog(Activity obj, String msg, String txt1,
			DialogInterface.OnClickListener listener1, String txt2, DialogInterface.OnClickListener listener2) {
		AlertDialog.Builder builder = new AlertDialog.Builder(obj);
		builder.setMessage(msg);
		builder.setPositiveButton(txt1, listener1);
		builder.setNegativeButton(txt2, listener2);

		builder.show();
	}

	private void setupOfferSection() {

	}

	private void setupVideoSection() {

	}

	@Override
	public void onClick(View v) {

	}

}
