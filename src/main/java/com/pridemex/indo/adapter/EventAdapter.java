/*
 * Pages events from the server into a ListView, ten per request, and draws each with its title,
 * description, reward and icon. getView starts loadNextPage when the last row is drawn, no request
 * is running and more pages remain; refresh starts again at page 1. getView and the request
 * callbacks share page, totalPages and loading. The LoadListener gets onLoadFinish after every
 * request ends.
 */
package com.pridemex.indo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.library.api.RequestCallback;
import com.library.utl.JsonConvert;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pridemex.indo.R;
import com.pridemex.indo.api.ApiClient;
import com.pridemex.indo.utils.AppHelper;
import com.pridemex.indo.objects.Event;
import com.pridemex.indo.prefs.AppState;
import com.pridemex.indo.widget.NetworkImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class EventAdapter extends BaseAdapter{

	private Activity activity;
	// The inflater of this adapter's own activity.
	private LayoutInflater inflater=null;
	private ArrayList<Event> events;
	private LoadListener listener;
	// Set in onStart and cleared when the request ends, so getView never starts a second load
	// while one is pending.
	private boolean loading;
	DisplayImageOptions imageOptions;
	private int page;
	// Unlike the advertise list, this count is reset only by refresh, so it keeps the last
	// response's value while a new page loads.
	private int totalPages;
	public EventAdapter(Activity a, LoadListener listener) {
		activity = a;
		page = 1;
		this.listener = listener;
		loading = false;
		events = new ArrayList<>();
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageOptions = AppState.createRoundedDisplayOptions(R.drawable.icon, a);
    }

	@Override
	public int getCount() {
		return events.size();
	}

	@Override
	public Object getItem(int position) {
		return events.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		// A new row is inflated for every position, so no state carries over from recycled rows.
		View view = inflater.inflate(R.layout.item_event, null);

		TextView txtName = (TextView) view.findViewById(R.id.list_event_name);
		TextView txtMoney = (TextView) view.findViewById(R.id.list_event_money);
		TextView txtDescription = (TextView) view.findViewById(R.id.list_event_des);
		NetworkImageView imgIcon = (NetworkImageView) view.findViewById(R.id.list_event_image);
		
		Event event = events.get(position);
		// Any error while binding is swallowed, leaving the row's remaining fields as the layout
		// defines them.
		try{
			txtName.setText(event.getTitle());
			txtDescription.setText(event.getDescription());
			txtMoney.setText("+"+AppHelper.formatMoney(event.getMoney())+" C");
			imgIcon.setPlaceholder(R.drawable.icon).setCornerRadius(8).setImageCircle(event.getIcon(), imageOptions);
		}
		catch(Exception ex){
			
		}
		
		//Pagging
		if(position == getCount()-1 && !loading && page <= totalPages){
			loadNextPage();
		}
		return view;
	}
	
	public void refresh(){
		// Zeroing totalPages stops getView from paging until the page 1 response arrives.
		totalPages = 0;
		page = 1;
		loadNextPage();
	}

	public void loadNextPage() {
		// Keeps the requested page number, because the page field is incremented before the
		// response arrives.
		final int asked = page;
		new ApiClient().getListEvent(AppState.userInfo.getFacebookId(), AppState.getImei(),
				page, 10, new RequestCallback() {
					@Override
					public void onStart() {
						loading = true;
 					}
					
					@Override
					public void onResult(Object obj) {
						try {
							JSONObject data = (JSONObject)obj;
							if(data.getInt("code")==0){
								
								JSONArray results = data.getJSONArray("data");
								ArrayList<Event> eventsTemp = JsonConvert.DeserializeArray(Event.class, results);
								// Page 1 replaces the events; an empty result keeps the current events
								// instead of clearing the list.
								if(eventsTemp.size()>0){
									if(asked == 1) events.clear();
									events.addAll(eventsTemp);
									notifyDataSetChanged();
								}
								//Caculate page
								float pageFloat = Float.parseFloat(""+data.getInt("total"))/10;							
								totalPages = (int) Math.ceil(pageFloat);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}

						loading = false;
						listener.onLoadFinish(); // calling for both success and fail
					}
					
					@Override
					public void onMessage(String msg) {
						loading = false;
						listener.onLoadFinish(); // calling for both success and fail
					}
				});
		// Incremented as soon as the request is issued, not on success, so after a failed request
		// getView asks for the following page, not the same one.
		page++;
	}

}
