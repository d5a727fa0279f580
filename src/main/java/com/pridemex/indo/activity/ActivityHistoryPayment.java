/*
 * Lists the logged-in user's payment history in a pull-to-refresh list. initData builds a
 * HistoryPaymentAdapter whose LoadListener shows the loading strip while a page loads. When a load
 * ends, the listener hides the strip, stops the pull animation and shows the empty text if no rows
 * came back. The first load at the end of initData and every pull both call loadNextPage. Tapping
 * a row opens that payment's HTML content in an InfoPopup.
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
import com.pridemex.indo.adapter.HistoryPaymentAdapter;
import com.pridemex.indo.adapter.LoadListener;
import com.pridemex.indo.dialog.InfoPopup;
import com.pridemex.indo.objects.HistoryPayment;
import com.pridemex.indo.prefs.AppState;

public class ActivityHistoryPayment extends BaseActivity implements
		View.OnClickListener {
	private HistoryPaymentAdapter adapter;

	@Override
	public int getLayoutId() {
		return R.layout.layout_list;
	}

	@Override
	public void initViews() {

	}

	@Override
	public void initData() {

		((TextView) findViewById(R.id.layout_list_tv_title_text))
				.setText(getString(R.string.menu_0_card_history));
		findViewById(R.id.layout_list_img_menu)
				.setOnClickListener(this);

		final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.layout_list_lv_list);
		final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_load_more_linear);

		// The user id always comes from AppState.userInfo; unlike the earn list, this screen reads
		// no id from the intent.
		adapter = new HistoryPaymentAdapter(this,
				AppState.userInfo.getFacebookId(), new LoadListener() {
					@Override
					public void onLoadStart() {
						linearLayout.setVisibility(View.VISIBLE);
						linearLayout.setVisibility(View.VISIBLE);
						findViewById(R.id.layout_list_text_no_content)
								.setVisibility(View.GONE);
					}

					@Override
					public void onLoadFinish() {
						// Runs after every load, whether it succeeded or failed, so the strip and
						// the pull indicator never stay on after a request ends.
						linearLayout.setVisibility(View.GONE);
						listView.onRefreshComplete(); // calling for both
														// success and fail

						TextView tv_empty = (TextView) findViewById(R.id.layout_list_text_no_content);
						// The empty message shows only when the adapter holds no rows at all, not
						// when the last page came back empty.
						if (adapter.getCount() == 0) {
							tv_empty.setVisibility(View.VISIBLE);
							tv_empty.setText(R.string.historypayment_alert_empty);
						} else
							tv_empty.setVisibility(View.GONE);
					}
				});

		listView.setAdapter(adapter);

		// Set a listener to be invoked when the list should be refreshed.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull requests the adapter's next page, the same call as the first load.
				adapter.loadNextPage(); // loading next page
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Two list rows come before the first payment, so position 2 is adapter item 0 and
				// position 4 is item 2; taps on positions 0 and 1 are ignored.
				if(position-2>=0){
					HistoryPayment history = (HistoryPayment) adapter.getItem(position-2);
					new InfoPopup(ActivityHistoryPayment.this).setHtmlContent(history.getPaymentContent()).show();
				}
			}
		});
		
		ListView actualListView = listView.getRefreshableView();
        // The header is inflated from item_history_money_top and the footer is a divider; neither
        // counts in the adapter.
        actualListView.addHeaderView(createHeaderView());             
        actualListView.addFooterView(createFooterView());

		// Starts loading only after the adapter, listeners, header and footer are attached.
		adapter.loadNextPage();
	}
	
	@Override
	public void bindListeners() {
	}

	@Override
	public String getScreenName() {
		return "ActivityHistoryPayment";
	}
	
	private View createFooterView(){
		return getLayoutInflater().inflate(R.layout.layout_divider, null);
	}
	
	private View createHeaderView(){
		return getLayoutInflater().inflate(R.layout.item_history_money_top, null);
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
