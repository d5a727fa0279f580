/*
 * Builds a vertical screen holding a pull-to-refresh list of events that EventAdapter fills page
 * by page, with a load-more footer and a no-content label driven by the adapter's LoadListener.
 * Tapping an event dispatches on its type. Gift-code events ask the server for a code through
 * getEventCode, then open an import popup whose entered text goes back through importEventCode.
 * Like-fanpage events open a popup that launches ActivityLikeFacebook, and all other events show a
 * plain detail popup. Both server calls send the Facebook id and IMEI from AppState and show a
 * non-cancelable loading dialog from onStart until a message or result arrives.
 */
package com.pridemex.indo.layouts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.library.api.RequestCallback;
import com.pridemex.indo.R;
import com.pridemex.indo.adapter.EventAdapter;
import com.pridemex.indo.adapter.LoadListener;
import com.pridemex.indo.activity.ActivityLikeFacebook;
import com.pridemex.indo.activity.ActivityMain;
import com.pridemex.indo.api.ApiClient;
import com.pridemex.indo.dialog.EventPopup;
import com.pridemex.indo.objects.Event;
import com.pridemex.indo.prefs.AppState;
import com.pridemex.indo.utils.DialogUtils;
import com.pridemex.indo.widget.LoadingDialog;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class LayoutEvent extends LinearLayout {

	private LinearLayout container;
	private EventAdapter adapter;
	private PullToRefreshListView listView;
	private ActivityMain activity;

	public LayoutEvent(ActivityMain activity) {
		// The view itself is built on the application context, while the activity is kept
		// separately for dialogs, popups and starting activities, which need an activity context.
		super(activity.getApplicationContext());
		this.activity = activity;
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		// Publishes this activity in shared state; submitShareCode later calls refreshMoney on
		// AppState.currentActivity after a successful import.
		AppState.currentActivity = activity;
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.parseColor("#ffffff"));
		// Inflated with no parent, so the layout's root size is not applied and the fill-parent
		// params are passed explicitly to addView.
		container = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_listview, null);
		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		addView(container, params);
		final LinearLayout layoutLoadMore = (LinearLayout) container.findViewById(R.id.layout_load_more_linear);
		// The adapter reports each page load here: the footer is visible only while a load runs,
		// and the no-content label is hidden at the start and re-evaluated at the end.
		adapter = new EventAdapter(activity, new LoadListener() {
			public void onLoadStart() {
				layoutLoadMore.setVisibility(View.VISIBLE);
				container.findViewById(R.id.text_no_content).setVisibility(View.GONE);
			}
			public void onLoadFinish() {
				layoutLoadMore.setVisibility(View.GONE);
				// Ends the pull-to-refresh indicator; without it the header would keep spinning
				// after adapter.refresh() finishes.
				listView.onRefreshComplete();
				TextView tvNoContent = (TextView)container.findViewById(R.id.text_no_content);
				// Checked after the load so an empty result, on the first page or after a refresh,
				// shows the label instead of a blank list.
				if(adapter.getCount() == 0){
					tvNoContent.setVisibility(View.VISIBLE);
					tvNoContent.setText("");
				}else{
					tvNoContent.setVisibility(View.GONE);
				}
			}
		});
		listView = (PullToRefreshListView) container.findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try{
					// With no items loaded, taps are ignored entirely, including a tap on the
					// header row.
					if(adapter.getCount() > 0){
						// the list has a pull-to-refresh header at position 0
						Event eventObj = (Event) adapter.getItem(position-1);
						switch (eventObj.getTypeEvent()) {
						case Event.TYPE_SEND_GIFTCODE:
							submitEvent(eventObj);
							break;
						case Event.TYPE_LIKE_FANPAGE:
							showLikeDialog(eventObj);
							break;
						default:
							showDetailDialog(eventObj);
							break;
						}
					}
				}catch(Exception ex){}
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull reloads through the adapter, and the LoadListener's onLoadFinish above
                // then closes the refresh indicator.
                adapter.refresh();
            }
        });
		// Requests the first page as soon as the view is built; no list data exists before this
		// call.
		adapter.loadNextPage();
	}
	
	private void showDetailDialog(Event eventObj) {
		new EventPopup(activity, eventObj).show();
	}
	
	/**
	 * Gift-code second step: helpText is the server message from submitEvent. Pressing the left
	 * button dismisses the popup and submits only when the entered text is non-empty; otherwise a
	 * toast is shown and the popup stays open for another try.
	 */
	private void showImportDialog(Event eventObj, String helpText){
		final EventPopup popup = new EventPopup(activity, eventObj);
		popup.setLeftClickListener(new OnClickListener() {
			public void onClick(View v) {
				String importedText = popup.getImportedText();
				if(importedText.length() > 0 ){
					popup.dismiss();
					submitShareCode(importedText);
				}else{
					Toast.makeText(activity, R.string.invalid_import_text, Toast.LENGTH_SHORT).show();
				}
			}
		}).setHelp(helpText).show();	
	}
	
	/**
	 * The left button is relabelled and starts ActivityLikeFacebook with request code 1, passing
	 * "like" as false and the event id under "EVENTID", so the result comes back to ActivityMain.
	 */
	private void showLikeDialog(final Event event){
		final EventPopup popup = new EventPopup(activity, event);
		popup.setLeftClickListener(new OnClickListener() {
			public void onClick(View v) {
				popup.dismiss();
				Intent intent = new Intent(activity, ActivityLikeFacebook.class);
				intent.putExtra("like", false);
				intent.putExtra("EVENTID", event.getId());
				activity.startActivityForResult(intent, 1);
			}
		});
		popup.getLeftButton().setText(R.string.popup_button_thuc_hien);
		popup.show();
	}
	
	/**
	 * First step for gift-code events. A result with code 0 opens the import popup, using the
	 * server message as its help text; any other code shows that message in an info dialog.
	 * onMessage only closes the loading dialog and shows nothing.
	 */
	public void submitEvent(final Event event){
		final LoadingDialog dialog = new LoadingDialog(activity);
		dialog.setMessage(getContext().getString(R.string.progressDialog_sending_info));
		dialog.setCancelable(false);
		new ApiClient().getEventCode(AppState.userInfo.getFacebookId(),
				event.getId(), AppState.getImei(), new RequestCallback() {
					public void onStart() {
						dialog.show();
					}

					public void onMessage(String message) {
						dialog.dismiss();
					}

					public void onResult(Object result) {
						try {
							JSONObject objResult = (JSONObject) result;
							String message = objResult.getString("message");
							if (objResult.getInt("code") == 0){
								showImportDialog(event, message);
							}else{
								DialogUtils.showInfo(activity,
										message);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						// Placed after the try/catch so the loading dialog closes even when the
						// result is not the expected JSON.
						dialog.dismiss();
					}
				});
	}
	
	/**
	 * Sends the text entered in the import popup. Unlike submitEvent, onMessage also shows the
	 * message to the user. On code 0 the server message is shown and the shared activity's money
	 * display is refreshed; on any other code only the message is shown.
	 */
	public void submitShareCode(String sharecode){
		final LoadingDialog dialog = new LoadingDialog(activity);
		dialog.setMessage(getContext().getString(R.string.progressDialog_sending_sharecode));
		dialog.setCancelable(false);
		new ApiClient().importEventCode(AppState.userInfo.getFacebookId(),
				sharecode, AppState.getImei(), new RequestCallback() {
					public void onStart() {
						dialog.show();
					}

					public void onMessage(String message) {
						dialog.dismiss();
						DialogUtils.showInfo(activity,
								message);
					}

					public void onResult(Object result) {
						try {
							JSONObject objResult = (JSONObject) result;
							if (objResult.getInt("code") == 0){
								final String message = objResult.getString("message");
								DialogUtils.showInfo(activity,
										message);
								AppState.currentActivity.refreshMoney();
							}else{
								final String message = objResult.getString("message");
								DialogUtils.showInfo(activity,
										message);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						dialog.dismiss();
					}
				});
	}
}
