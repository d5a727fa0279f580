/*
 * Shows one of three web pages whose links come from AppState.config, chosen by the int extra
 * "TYPE", which defaults to 0. The title matches the page, and the loading layout stays visible
 * until the first page finishes. The menu icon closes the screen.
 */
package com.pridemex.indo.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridemex.indo.R;
import com.pridemex.indo.prefs.AppState;

public class ActivityWebview extends BaseActivity {

	private WebView webView;
	private int type;
	private LinearLayout loadingLayout;

	@Override
	public int getLayoutId() {
		return R.layout.layout_webview;
	}

	@Override
	public void initViews() {

	}

	@Override
	public void initData() {
		loadingLayout = (LinearLayout) findViewById(R.id.layout_load_more_linear);
		webView = (WebView) findViewById(R.id.webview_new);

		loadingLayout.setVisibility(View.VISIBLE);

		// Types 0, 1 and 2 each pick a link and title; any other value loads nothing, leaving the
		// loader visible and the title unchanged.
		type = getIntent().getIntExtra("TYPE", 0);

		TextView title = (TextView) findViewById(R.id.webview_tv_title_text);

		ImageView menu = (ImageView) findViewById(R.id.webview_img_menu);
		menu.setVisibility(View.VISIBLE);
		menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webView.computeScroll();
		// The client is set before loadUrl so that onPageFinished fires for this load and links
		// open inside the WebView.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				loadingLayout.setVisibility(View.GONE);
			}
		});

		switch (type) {
		case 0:
			webView.loadUrl(AppState.config.getLinkGioiThieu());
			title.setText(getString(R.string.menu_3_introduct));
			break;
		case 1:
			webView.loadUrl(AppState.config.getLinkHoTro());
			title.setText(getString(R.string.menu_4_contact));
			break;
		case 2:
			webView.loadUrl(AppState.config.getLinkHuongDan());
			title.setText(getString(R.string.menu_5_guide));
			break;
		}
	}

	@Override
	public void bindListeners() {

	}

	@Override
	public String getScreenName() {
		return "ActivityWebview";
	}
}
