/*
 * Runs the home screen: a three-page ViewPager of advertise, event and award layouts, paired with
 * an icon tab strip, a menu button and a notification badge. setupViews fills the tab labels and
 * builds the pager adapter, whose constructor creates the three page views and assigns
 * awardLayout. It then styles and attaches the tab indicator, wires the click handlers and starts
 * loadNotifyCount. That request loads the first ten notifications and shows, as the badge number,
 * the index at which the notification id stored in PreferenceStore appears. loadData is empty, so
 * all work happens in setupViews.
 */
package com.pridemex.indo.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.api.RequestCallback;
import com.library.utl.JsonConvert;
import com.pridemex.indo.R;
import com.pridemex.indo.activity.ActivityMain;
import com.pridemex.indo.activity.ActivityNotify;
import com.pridemex.indo.api.ApiClient;
import com.pridemex.indo.layouts.LayoutAdvertise;
import com.pridemex.indo.layouts.LayoutChangeAward2;
import com.pridemex.indo.layouts.LayoutEvent;
import com.pridemex.indo.objects.Notify;
import com.pridemex.indo.prefs.AppState;
import com.pridemex.indo.prefs.PreferenceStore;
import com.pridemex.indo.widget.pageindicator.TabIconProvider;
import com.pridemex.indo.widget.pageindicator.TabPageIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentHome extends BaseFragment implements View.OnClickListener {

    ViewPager viewPager;

    TabPageIndicatorView tabIndicator;
    LinearLayout menuLayout;
    ImageView notifyImage;
    RelativeLayout notifyLayout;
    LayoutChangeAward2 awardLayout;

    private TextView notifyCountText;

    private ArrayList<LinearLayout> pageViews;
    /**
     * Starts as three nulls and is replaced in setupViews before the adapter reads it; its length
     * sets the page count.
     */
    private String[] tabLabels = new String[3];
    /**
     * Indexed directly by page position, so it needs one entry per label, in the same order as the
     * pages the adapter builds.
     */
    private final int[] tabIcons = {
            R.drawable.earn_icon,
            R.drawable.event_icon,
            R.drawable.gift_icon};

    /**
     * -1 means no badge; loadNotifyCount resets it before each search.
     */
    private int notifyPosition = -1;
    /**
     * The notification id read from PreferenceStore when the count loads; -1 until then.
     */
    private int notifyId = -1;

    boolean notifyLoaded = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.message_view_pager);
        tabIndicator = (TabPageIndicatorView) view.findViewById(R.id.message_view_indicator);
        menuLayout = (LinearLayout) view.findViewById(R.id.fragment_home_ll_menu);
        notifyImage = (ImageView) view.findViewById(R.id.fragment_home_img_notify);
        notifyLayout = (RelativeLayout) view.findViewById(R.id.fragment_home_layout_notify);
        notifyCountText = (TextView) view.findViewById(R.id.fragment_home_tv_notify_number);
    }

    @Override
    public void loadData() {

    }

    private void initTabs() {
    }

    /**
     * awardLayout is assigned only when HomePagerAdapter is built in setupViews, so calling this
     * earlier throws NullPointerException.
     */
    public void updateMoney() {
        awardLayout.setMoney();
    }

    @Override
    public void setupViews() {
        this.initTabs();
        this.tabLabels = new String[]{
                activity.getString(R.string.tab_label_viec_hay),
                activity.getString(R.string.tab_label_su_kien),
                activity.getString(R.string.tab_label_nhan_thuong)};
        // Must come after tabLabels is filled, because the adapter takes its count and titles from
        // that array.
        viewPager.setAdapter(new HomePagerAdapter(activity));

        tabIndicator.setTabViewListener(new TabPageIndicatorView.TabViewListener() {
            @Override
            public void setupTabView(TabPageIndicatorView.TabView tabView, int icon) {
                tabView.setGravity(Gravity.CENTER);
                tabView.setPadding(getResources().getDimensionPixelSize(R.dimen.padding_tab),
                        getResources().getDimensionPixelSize(R.dimen.padding_tab),
                        getResources().getDimensionPixelSize(R.dimen.padding_tab),
                        getResources().getDimensionPixelSize(R.dimen.padding_tab));

                tabView.setBackgroundResource(
                        R.drawable.tab_selector);

                tabView.setTextColor(Color.parseColor("#ffffff"));
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                tabView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            }
        });

        tabIndicator.setViewPager(viewPager);

        tabIndicator.setOnPageChangeListener(
                new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int pos) {
                        // Records this activity as AppState.currentActivity on every page change.
                        AppState.currentActivity = activity;
                        switch (pos) {
                            default:
                                break;
                        }
                    }
                }
        );

        menuLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.openMenu();
                    }
                });
        notifyImage.setOnClickListener(this);
        notifyLayout.setOnClickListener(this);

        this.loadNotifyCount();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_home_layout_notify:
                this.notifyCountText.setText("");
                notifyCountText.setVisibility(View.GONE);
                startActivity(new Intent(activity, ActivityNotify.class));
                break;
            case R.id.fragment_home_img_notify:
                startActivity(new Intent(activity, ActivityNotify.class));
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the stored id among the first ten notifications and shows its index as the badge. A
     * stored id of 0 with any results gives 1, and a match at index 3 gives 3. A match at index 0,
     * no match, or an empty list leaves notifyPosition at 0 or -1 and shows no badge. Request
     * failures, non-zero codes and parse errors change nothing on screen.
     */
    private void loadNotifyCount() {
        notifyId = PreferenceStore.
                getInstance(getContext())
                .getNotifyId();
        new ApiClient().getListNotify(1, 10, new RequestCallback() {
            @Override
            public void onMessage(String msg) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onResult(Object object) {
                try {
                    JSONObject jsonObject = (JSONObject) object;
                    if (jsonObject.getInt("code") == 0) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        notifyPosition = -1;
                        if (notifyId == 0 && data.length() > 0) {
                            notifyPosition = 1;
                        } else
                            for (int i = 0; i < data.length(); i++) {
                                Notify notify = JsonConvert.DeserializeObject(Notify.class, (JSONObject) data.get(i));
                                if (notify.getId() == notifyId) {
                                    notifyPosition = i;
                                    break;
                                }
                            }
                        // Only indices 1 to 9 set the badge; any other value leaves it as it was.
                        if (notifyPosition > 0 && notifyPosition < 10) {
                            notifyCountText.setText(notifyPosition + "");
                            notifyCountText.setVisibility(View.VISIBLE);
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }


    private class HomePagerAdapter extends PagerAdapter implements TabIconProvider {
        /**
         * Creates the three pages once, in the order advertise, event, award, which must match
         * tabLabels and tabIcons; it also assigns the fragment's awardLayout.
         */
        public HomePagerAdapter(ActivityMain activity) {

            awardLayout = new LayoutChangeAward2(activity);
            pageViews = new ArrayList<LinearLayout>();
            pageViews.add(
                    new LayoutAdvertise(activity)
            );
            pageViews.add(
                    new LayoutEvent(activity)
            );
            pageViews.add(
                    awardLayout
            );
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container)
                    .removeView((LinearLayout) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Returns the pre-built page itself rather than a new view, so each position always
            // maps to the same instance and isViewFromObject can compare by identity.
            View viewPage = pageViews.get(position);
            ((ViewPager) container).addView(viewPage);
            return viewPage;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Nothing is saved, and restoreState ignores its input, so the adapter keeps no state
            // across recreation.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the stored page for the position and then the passed object; both are
            // normally the same view, because instantiateItem returns the stored page.
            container.removeView(pageViews.get(position));
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the title lookup in range even for a position past the label count.
            return tabLabels[position % tabLabels.length];
        }

        @Override
        public int getTabIcon(int position) {
            // No modulo here: a position past the last icon throws ArrayIndexOutOfBoundsException.
            return tabIcons[position];
        }

        @Override
        public int getCount() {
            return tabLabels.length;
        }
    }
}
