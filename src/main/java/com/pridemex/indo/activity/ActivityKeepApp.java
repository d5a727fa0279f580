/*
 * Shows a pull-to-refresh list of advertised apps that the user can reopen for a reward, and opens
 * a popup for a tapped entry. AdvertiseAdapter does the paging. Its LoadListener callbacks show or
 * hide the load-more bar and the empty-list message, and end the pull spinner. The popup's set-up
 * button works in one of two ways. When keeping is enabled for the entry, it launches the other
 * app and starts a five-second KeepAppTimer, whose finish reports the reopen to the server through
 * ApiClient. Otherwise it asks for confirmation and then launches the app without any report.
 */
package com.pridemex.indo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.library.api.RequestCallback;
import com.pridemex.indo.R;
import com.pridemex.indo.adapter.AdvertiseAdapter;
import com.pridemex.indo.adapter.LoadListener;
import com.pridemex.indo.api.ApiClient;
import com.pridemex.indo.utils.AppHelper;
import com.pridemex.indo.objects.Advertise;
import com.pridemex.indo.prefs.AppState;
import com.pridemex.indo.widget.NetworkImageView;

public class ActivityKeepApp extends BaseActivity implements View.OnClickListener {
    /**
     * Created in initData and then read by the load, refresh and item-click callbacks, so it is
     * null until initData has run.
     */
    private AdvertiseAdapter adapter;

    @Override
    public int getLayoutId() {
        // This layout must hold the title text, menu image, list, load-more bar and no-content
        // text that initData looks up by id.
        return R.layout.layout_list;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.layout_list_tv_title_text)).setText(R.string.advertise_textview_reopen);
        // The menu image works as a back button, because onClick finishes the activity for its id.
        findViewById(R.id.layout_list_img_menu).setOnClickListener(this);

        final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.layout_list_lv_list);
        final LinearLayout loadMoreLayout = (LinearLayout) findViewById(R.id.layout_load_more_linear);
        // The adapter reports the start and end of each page load through these callbacks. The
        // empty message is decided only when a load ends, from the adapter's count at that moment.
        adapter = new AdvertiseAdapter(this, new LoadListener() {
            @Override
            public void onLoadStart() {
                loadMoreLayout.setVisibility(View.VISIBLE);
                loadMoreLayout.setVisibility(View.VISIBLE);
                // The no-content text is hidden while a load runs, so it never shows next to the
                // load-more bar.
                findViewById(R.id.layout_list_text_no_content).setVisibility(View.GONE);
            }

            @Override
            public void onLoadFinish() {
                loadMoreLayout.setVisibility(View.GONE);
                // Stops the pull spinner after every finished load, including loads started by
                // loadNextPage rather than by a pull.
                listView.onRefreshComplete();
                TextView textView = ((TextView) findViewById(R.id.layout_list_text_no_content));
                // A count of zero after a load shows the "no app to reopen" text. Any other count
                // hides it.
                if (adapter.getCount() == 0) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(R.string.advertise_alert_not_app_reopen);
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        });
        listView.setAdapter(adapter);
        // A pull only calls adapter.refresh. The list is updated and the spinner stopped later,
        // through onLoadFinish.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                adapter.refresh();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Exceptions from the lookup or the popup are swallowed, so a tap that maps to no
                // item does nothing.
                try {
                    if (adapter.getCount() > 0) {
                        // Example: tapping the first advertise row gives position 1, which becomes
                        // adapter index 0.
                        position = position - 1; // Vi tri dau tien la header
                        Advertise advertise = (Advertise) adapter.getItem(position);
                        showAdvertisePopup(advertise);
                    }
                } catch (Exception e) {
                }
            }
        });
        // The divider footer goes on the inner ListView returned by getRefreshableView, and is
        // added before the first page is requested.
        listView.getRefreshableView().addFooterView(createFooterView());
        // The first page is requested last, so the adapter and all listeners are already attached
        // when its results arrive.
        adapter.loadNextPage();
    }

    @Override
    public void bindListeners() {

    }

    @Override
    public String getScreenName() {
        return "ActivityKeepApp";
    }

    private View createFooterView() {
        return getLayoutInflater().inflate(R.layout.layout_divider, null);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_list_img_menu:
                finish();
                break;
        }
    }

    /**
     * Fills the popup from the advertise: rounded icon, name, reward and HTML info text. The whole
     * body sits in one try block, so any failure only logs the error and no popup is shown.
     */
    private void showAdvertisePopup(final Advertise advertise) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.layout_popup_keep, null);
            ((NetworkImageView) view.findViewById(R.id.layout_popup_image))
                    .setCornerRadius(8)
                    .setImageCircle(advertise.getIcon());
            builder.setView(view);
            // The dialog is built before the button listeners are set, so the close listener can
            // capture it as a final reference.
            final AlertDialog dialog = builder.create();

            TextView tvName = (TextView) view.findViewById(R.id.layout_popup_name);
            TextView tvMoney = (TextView) view.findViewById(R.id.layout_popup_money);
            Button btnSetUp = (Button) view.findViewById(R.id.layout_popup_set_up);
            Button btnClose = (Button) view.findViewById(R.id.layout_popup_close);

            tvName.setText(advertise.getName());
            // The reward reads "+ ", then the formatted user price, then " C".
            tvMoney.setText("+ " + AppHelper.formatMoney(advertise.getPriceUser()) + " C");
            ((TextView) view.findViewById(R.id.layout_popup_question)).setText(Html.fromHtml(advertise.getKeepAppInfo()));

            btnSetUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nếu cho phép giữ ứng dụng
                    if (advertise.getEnableKeepApp() == 1) {
                        // Launching and starting the timer share one try block, so if
                        // startActivity throws, no timer starts and nothing is reported.
                        try {
                            // Mở ứng dụng thứ 3
                            Intent intent = getPackageManager().getLaunchIntentForPackage(advertise.getIdApp());
                            startActivity(intent);

                            // With a 5000 ms total and a 5000 ms interval, only onFinish does
                            // work. It runs once, five seconds after the start, whether or not the
                            // user is still in the other app.
                            new KeepAppTimer(5000, 5000, advertise.getId()).start();
                        } catch (Exception e) {
                        }
                    } else {
                        // When keeping is not enabled, confirming only launches the app. No timer
                        // starts, so no reopen report is sent.
                        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent intent = getPackageManager().getLaunchIntentForPackage(advertise.getIdApp());
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        };
                        // Shows the bonus message: the positive button opens the app, the negative
                        // button closes the confirmation.
                        showConfirmDialog(ActivityKeepApp.this,
                                getString(R.string.advertise_alert_received_bonus_reopen),
                                getString(R.string.advertise_popup_button_open_app), confirmListener,
                                getString(R.string.popup_button_back), cancelListener);
                    }
                }
            });

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the close button dismisses the popup; the set-up button leaves it open.
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hàm hiển thị thông báo với 2 sự kiện
     */
    public void showConfirmDialog(Activity activity, String message,
                                  String button1Text, DialogInterface.OnClickListener button1Listener,
                                  String button2Text, DialogInterface.OnClickListener button2Listener) {
        // button1 becomes the positive button and button2 the negative one. AlertDialog closes
        // itself after either is tapped.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton(button1Text, button1Listener);
        builder.setNegativeButton(button2Text, button2Listener);
        builder.show();
    }


    /**
     * Bộ đếm ngược trước khi báo giữ ứng dụng
     */
    private class KeepAppTimer extends CountDownTimer {
        /**
         * The id is fixed when the timer is created, so onFinish reports the entry that was
         * tapped.
         */
        private int advertiseId;

        public KeepAppTimer(long millisInFuture, long countDownInterval, int advertiseId) {
            super(millisInFuture, countDownInterval);
            this.advertiseId = advertiseId;
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Fires the server report once the five-second countdown ends.
            reportKeepApp(advertiseId);
        }
    }


    /**
     * Xử lý khi hết thời gian đếm ngược
     */
    private void reportKeepApp(int advertiseId) {
        // Sends the user's Facebook id and the advertise id. All callbacks are empty, so the
        // result and any message are ignored and the user sees nothing. AppState.userInfo must be
        // set when the timer ends.
        ApiClient client = new ApiClient();
        client.addDaykeepApp(AppState.userInfo.getFacebookId(), advertiseId, new RequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onMessage(String message) {

            }

            @Override
            public void onResult(final Object result) {
            }
        });
    }
}
