/*
 * Lists earning history entries in a pull-to-refresh list, for the user whose id arrives in the
 * intent, or else the current user. initData builds a HistoryEarnAdapter that reports back through
 * a LoadListener. That listener toggles the loading strip, ends the refresh animation and shows
 * the empty text. The first load at the end of initData and every pull call the adapter's
 * loadNextPage. Tapping a row opens its HTML content in an InfoPopup.
 */
package com.pridemex.indo.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pridemex.indo.R;
import com.pridemex.indo.adapter.HistoryEarnAdapter;
import com.pridemex.indo.adapter.LoadListener;
import com.pridemex.indo.dialog.InfoPopup;
import com.pridemex.indo.objects.HistoryEarn;
import com.pridemex.indo.prefs.AppState;

public class ActivityHistoryEarn extends BaseActivity implements View.OnClickListener{
	private HistoryEarnAdapter adapter;
	
	@Override
	public int getLayoutId() {
		return R.layout.layout_list;
	}

	@Override
	public void initViews() {

	}

	@Override
	public void initData() {

		String name = getIntent().getStringExtra("NAME");
		// A title extra that is missing or shorter than two characters falls back to the default
		// history title.
		if(name == null || name.length()<2)
			((TextView)findViewById(R.id.layout_list_tv_title_text)).setText(getString(R.string.menu_1_action_history));
		else
			((TextView)findViewById(R.id.layout_list_tv_title_text)).setText(name);
		
		String facebookUserShare = getIntent().getStringExtra("FACEBOOKID");
		
		// An id extra that is missing or shorter than six characters falls back to the logged-in
		// user's Facebook id, so another user's history shows only when a long enough id is
		// passed.
		if(facebookUserShare == null || facebookUserShare.length()<6)
			facebookUserShare = AppState.userInfo.getFacebookId();
		
		
		
		findViewById(R.id.layout_list_img_menu).setOnClickListener(this);
		
		final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.layout_list_lv_list);
		final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_load_more_linear);
		
		adapter = new HistoryEarnAdapter(this, facebookUserShare, new LoadListener() {
			@Override
			public void onLoadStart() {
				linearLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.layout_list_text_no_content).setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadFinish() {
				linearLayout.setVisibility(View.GONE);
				listView.onRefreshComplete(); // calling for both success and fail
				
				TextView tv_empty = (TextView)findViewById(R.id.layout_list_text_no_content);
				if(adapter.getCount()==0){
					tv_empty.setVisibility(View.VISIBLE);
					tv_empty.setText(R.string.historyaction_alert_empty);
				}
				else
					tv_empty.setVisibility(View.GONE);
			}
		});
		
		listView.setAdapter(adapter);

		// Set a listener to be invoked when the list should be refreshed.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull asks the adapter for its next page; the pull indicator stops only when
				// the adapter's onLoadFinish runs onRefreshComplete.
				adapter.loadNextPage(); // loading next page
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// List positions count two rows ahead of the first history item, so position 2 is
				// adapter item 0 and position 5 is item 3; taps on positions 0 and 1 are ignored.
				if(position-2>=0){
					HistoryEarn history = (HistoryEarn) adapter.getItem(position-2);
					new InfoPopup(ActivityHistoryEarn.this).setHtmlContent(history.getContent()).show();
				}
			}
		});
		ListView actualListView = listView.getRefreshableView();
        // The header comes from item_history_earn_top and the footer is a divider; both sit
        // outside the adapter's indexes.
        actualListView.addHeaderView(createHeaderView());             
        actualListView.addFooterView(createFooterView());
        
        // The first page is requested only after the listeners, header and footer are in place.
        adapter.loadNextPage();
	}

	@Override
	public void bindListeners() {
	}

	@Override
	public String getScreenName() {
		return "ActivityHistoryEarn";
	}
	
	private View createFooterView(){
		return getLayoutInflater().inflate(R.layout.layout_divider, null);
	}
	
	private View createHeaderView(){
		return getLayoutInflater().inflate(R.layout.item_history_earn_top, null);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_list_img_menu:
			finish();
			break;
		default:
			break;
		}
		
	}

}
