/*
 * Top-earners list screen built on a pull-to-refresh list backed by TopUserAdapter. initData sets
 * the title and wires the list. The adapter reports each load through LoadListener, which shows
 * the loading footer during a load and the empty-state text after a load that leaves no rows. The
 * first load starts at the end of initData, and every pull-to-refresh calls loadTopUsers again.
 * The menu icon closes the screen.
 */
package com.pridemex.indo.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pridemex.indo.R;
import com.pridemex.indo.adapter.LoadListener;
import com.pridemex.indo.adapter.TopUserAdapter;

public class ActivityTopUser extends BaseActivity implements View.OnClickListener {

	private TopUserAdapter adapter;

	@Override
	public int getLayoutId() {
		return R.layout.layout_list;
	}

	@Override
	public void initViews() {

	}

	@Override
	public void initData() {
		TextView title = (TextView) findViewById(R.id.layout_list_tv_title_text);
		title.setText(getString(R.string.menu_2_top_earn));

		findViewById(R.id.layout_list_img_menu).setOnClickListener(this);

		final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.layout_list_lv_list);

		final LinearLayout loadMoreLayout = (LinearLayout) findViewById(R.id.layout_load_more_linear);

		adapter = new TopUserAdapter(this, new LoadListener() {

			@Override
			public void onLoadStart() {
				loadMoreLayout.setVisibility(View.VISIBLE);

				loadMoreLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.layout_list_text_no_content).setVisibility(View.GONE);
			}

			@Override
			public void onLoadFinish() {
				listView.onRefreshComplete();

				loadMoreLayout.setVisibility(View.GONE);
				TextView text = (TextView) findViewById(R.id.layout_list_text_no_content);
				if (adapter.getCount() == 0) {
					text.setVisibility(View.VISIBLE);
					text.setText(R.string.text_top_user_data_empty);
				} else {
					text.setVisibility(View.GONE);
				}
			}
		});

		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				adapter.loadTopUsers();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		// Header and footer go on the inner ListView before the first load. They are inflated with
		// a null parent, so the layout parameters on their XML roots are not applied.
		ListView lvList = listView.getRefreshableView();
		lvList.addHeaderView(createHeader());
		lvList.addFooterView(createFooter());

		adapter.loadTopUsers();
	}

	@Override
	public void bindListeners() {

	}

	@Override
	public String getScreenName() {
		return "ActivityTopUser";
	}

	private View createFooter() {
		LayoutInflater inflater = getLayoutInflater();
		return inflater.inflate(R.layout.layout_divider, null);
	}

	private View createHeader() {
		LayoutInflater inflater = getLayoutInflater();
		return inflater.inflate(R.layout.item_top_user_top, null);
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
