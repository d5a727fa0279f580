/*
 * Shows the notification list in the shared list layout, with a back button, a loading footer and
 * an empty-list message. The adapter's LoadListener drives all three views. A load start shows the
 * footer and hides the message. A load end hides the footer, ends the pull gesture and shows the
 * message only if no rows came back. Opening the screen and pulling down both call
 * adapter.refresh.
 */
package com.pridemex.indo.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pridemex.indo.R;
import com.pridemex.indo.adapter.LoadListener;
import com.pridemex.indo.adapter.NotifyAdapter;

/**
 * Notification list. Loads go through NotifyAdapter.refresh, which stores the newest id that the
 * home badge compares with.
 */
public class ActivityNotify extends BaseActivity implements View.OnClickListener {
	private NotifyAdapter adapter;

	@Override
	public int getLayoutId() {
		return R.layout.layout_list;
	}

	@Override
	public void initViews() {

	}

	@Override
	public void initData() {
		((TextView) findViewById(R.id.layout_list_tv_title_text)).setText(getString(R.string.notify_title));
		findViewById(R.id.layout_list_img_menu).setOnClickListener(this);

		final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.layout_list_lv_list);
		final LinearLayout loadMoreLayout = (LinearLayout) findViewById(R.id.layout_load_more_linear);
		final TextView emptyText = (TextView) findViewById(R.id.layout_list_text_no_content);
		emptyText.setText(R.string.notify_alert_empty);

		adapter = new NotifyAdapter(this, new LoadListener() {
			@Override
			public void onLoadStart() {
				loadMoreLayout.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.GONE);
			}

			@Override
			public void onLoadFinish() {
				loadMoreLayout.setVisibility(View.GONE);
				listView.onRefreshComplete();
				// Read after the load has filled the adapter, e.g. a reply with no notifications
				// gives count 0 and the message shows.
				emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			}
		});
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				adapter.refresh();
			}
		});
		// The first load runs as soon as the views are wired, without waiting for a pull.
		adapter.refresh();
	}

	@Override
	public void bindListeners() {
	}

	@Override
	public String getScreenName() {
		return "ActivityNotify";
	}

	@Override
	public void onClick(View v) {
		// The menu icon in this layout acts as a back button and closes the screen.
		if (v.getId() == R.id.layout_list_img_menu)
			finish();
	}
}
