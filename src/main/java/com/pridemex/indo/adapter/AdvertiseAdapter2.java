/*
 * Pages a list of advertised apps from the server into a ListView, ten per request, and draws each
 * one with its name, reward, icon and install-status label. Loading is driven from getView: when
 * the last row is drawn and no request is running, loadPage fetches the next page, and refresh
 * starts again at page 1. getView and the request callbacks share the page counter, totalPages and
 * the loading flag. The LoadListener hears onLoadFinish after each request ends. Ads with status 0
 * whose app is already on the device are reported as status 4 and left out of the list.
 */
package com.pridemex.indo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.api.RequestCallback;
import com.library.utl.JsonConvert;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pridemex.indo.R;
import com.pridemex.indo.api.ApiClient;
import com.pridemex.indo.utils.AppHelper;
import com.pridemex.indo.utils.DialogUtils;
import com.pridemex.indo.objects.Advertise;
import com.pridemex.indo.prefs.AppState;
import com.pridemex.indo.widget.NetworkImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class AdvertiseAdapter2 extends BaseAdapter{

	private Activity activity;
	// The inflater of this adapter's own activity.
	private LayoutInflater inflater=null;
	// Rows in display order; getAdvertises returns this same list, so a caller that edits it must
	// call notifyDataSetChanged itself.
	private ArrayList<Advertise> advertises;
	private LoadListener listener;
	// True from a request's onStart until its onResult or onMessage, so getView starts no second
	// request while one is pending.
	private boolean loading;
	DisplayImageOptions imageOptions;
	// Number of the next page to request, starting at 1; loadPage raises it by one on each call.
	private int page;
	// Page count taken from the last successful response's total; while it is 0, getView starts no
	// paging.
	private int totalPages;
	public AdvertiseAdapter2(Activity a, LoadListener listener) {
		activity = a;
		page = 1;
		this.listener = listener;
		loading = false;
		advertises = new ArrayList<>();
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageOptions = AppState.createRoundedDisplayOptions(R.drawable.icon, a);
    }
	
	public ArrayList<Advertise> getAdvertises(){
		return advertises;
	}

	@Override
	public int getCount() {
		return advertises.size();
	}

	@Override
	public Object getItem(int position) {
		return advertises.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		// Inflates a fresh row on every call and ignores convertView, so no state carries over
		// between positions.
		View view = inflater.inflate(R.layout.item_advertise, null);

		TextView txtName = (TextView) view.findViewById(R.id.item_advertise_tv_name);
		TextView txtMoney = (TextView) view.findViewById(R.id.item_advertise_tv_money);
		TextView txtStatus = (TextView) view.findViewById(R.id.item_advertise_tv_status);
		NetworkImageView imgIcon = (NetworkImageView) view.findViewById(R.id.item_advertise_img_icon);
		ImageView imgStatus = (ImageView) view.findViewById(R.id.item_advertise_icon_status);
		
		Advertise advertise = advertises.get(position);
		
		try{
			txtName.setText(advertise.getName());
			// Shows the user price through AppHelper.formatMoney, with a plus sign in front and a
			// trailing C.
			txtMoney.setText("+"+AppHelper.formatMoney(advertise.getPriceUser())+" C");
			imgIcon.setCornerRadius(8).setImageCircle(advertise.getIcon(), imageOptions);
			// Status codes 0 to 4 pick the label and icon: 0, 3 and 4 use the install icon, 1 and
			// 2 the confirm icon, and any other value keeps the layout's defaults.
			switch (advertise.getStatusInstall()) {
			case 0:
				txtStatus.setText(activity.getResources().getString(R.string.advertise_status_0_no));
				imgStatus.setBackgroundResource(R.drawable.icon_install);
				break;
			case 1:
				txtStatus.setText(activity.getResources().getString(R.string.advertise_status_1_link));
				imgStatus.setBackgroundResource(R.drawable.icon_confirm);
				break;
			case 2:
				txtStatus.setText(activity.getResources().getString(R.string.advertise_status_2_no_confirm));
				imgStatus.setBackgroundResource(R.drawable.icon_confirm);
				break;
			case 3:
				txtStatus.setText(activity.getResources().getString(R.string.advertise_status_3_done));
				imgStatus.setBackgroundResource(R.drawable.icon_install);
				break;
			case 4:
				txtStatus.setText(activity.getResources().getString(R.string.advertise_status_4_install_other));
				imgStatus.setBackgroundResource(R.drawable.icon_install);
				break;

			default:
				break;
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		
		//Pagging
		if(position == getCount()-1 && !loading && page <= totalPages){
			loadPage();
		}
		return view;
	}
	
	public void updateStatus(int advertiseId, int statusInstall) {
		// Sends this ad's new install status to the server, one request per call; a result is
		// ignored, and only a server message is shown, in a dialog.
		new ApiClient().updateStatusInstall(AppState.userInfo.getFacebookId(), advertiseId, AppState.getImei(), statusInstall, new RequestCallback() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onResult(Object obj) {
				
			}
			
			@Override
			public void onMessage(String msg) {
				DialogUtils.showInfo(activity, msg);
			}
		});
	}
	
	// Restarts at page 1; the current rows stay on screen until page 1 returns a non-empty data
	// array and replaces them.
	public void refresh(){
		page = 1;
		loadPage();
	}
	
	public void loadPage(){
		// The paging check in getView stays false until a response sets totalPages.
		totalPages = 0;
		// Captures the page number before the increment at the end of this method, so the callback
		// knows whether it is answering page 1.
		final int asked = page;
		new ApiClient().loadAdsAndKeepApps(AppState.userInfo.getFacebookId(),
				AppState.getImei(), page, 10, new RequestCallback() {
					@Override
					public void onStart() {
						loading = true;
					}
					
					@Override
					public void onResult(Object obj) {
						try {
							JSONObject data = (JSONObject)obj;
							// Only code 0 counts as success; any other code adds no rows and
							// leaves totalPages at 0, which stops paging.
							if(data.getInt("code")==0){
								int total = data.getInt("total");
								JSONArray dataArr = data.getJSONArray("data");
								// Page 1 replaces the rows; an empty data array keeps the rows already shown.
								if(asked == 1 && dataArr.length()>0){
									advertises.clear();
								}
								for(int i=0;i<dataArr.length();i++){
									Advertise advertise = JsonConvert.DeserializeObject(Advertise.class, (JSONObject)dataArr.get(i));
									// An ad whose app is already installed is reported with status 4 instead of being listed
									if(advertise.getStatusInstall() == 0){
										if(AppHelper.isAppInstalled(activity, advertise.getIdApp())){
											// Each skipped ad sends its own status request while
											// this loop carries on.
											updateStatus(advertise.getId(), 4);
											continue;
										}
									}
									advertises.add(advertise);
								}
								if(dataArr.length()>0){
									notifyDataSetChanged();
								}
								//Caculate page
								float pageFloat = Float.parseFloat(""+total)/10;							
								totalPages = (int) Math.ceil(pageFloat);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Cleared on success and, in onMessage, on error, so the next draw of the
						// last row can page again.
						loading = false;
						listener.onLoadFinish(); // calling for both success and fail
					}
					
					@Override
					public void onMessage(String msg) {
						loading = false;
						listener.onLoadFinish(); // calling for both success and fail
					}
				});
		// Once this method returns, page is the next page, whatever the response.
		page++;
		
	}

}
