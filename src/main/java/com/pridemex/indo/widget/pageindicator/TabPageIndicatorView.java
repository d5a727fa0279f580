/*
 * setViewPager builds all tabs at once from the adapter's count and titles, so the tab set changes
 * only when it is called again. A TabViewListener must be set before that call to style the tabs.
 * The view makes itself the pager's page listener, so other code that needs page events registers
 * through setOnPageChangeListener instead of on the pager. Selection is kept by marking only the
 * child at the current page as selected.
 */
package com.pridemex.indo.widget.pageindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page of the ViewPager, labelled with the page title. The adapter must be a
 * TabIconProvider: its icon goes to the TabViewListener, which styles each tab. The current
 * page's tab is selected, a tab click shows its page, and page changes go on to the listener
 * set with setOnPageChangeListener.
 */
public class TabPageIndicatorView extends LinearLayout implements ViewPager.OnPageChangeListener {

    public interface TabViewListener {
        void setupTabView(TabView tabView, int icon);
    }

    public class TabView extends TextView {
        public TabView(Context context) {
            super(context);
        }
    }

    private ViewPager viewPager;
    private TabViewListener tabViewListener;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public TabPageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabViewListener(TabViewListener listener) {
        tabViewListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // This replaces any listener set on the pager before.
        pager.setOnPageChangeListener(this);
        // Clears the tabs of an earlier call, so a second call rebuilds the tabs rather than
        // adding to them.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TabView tabView = new TabView(getContext());
            tabView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            if (tabViewListener != null)
                tabViewListener.setupTabView(tabView, ((TabIconProvider) adapter).getTabIcon(i));
            // Zero width with weight 1 shares the row equally, e.g. three tabs each take a third.
            addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        // A position past the last tab leaves every tab unselected.
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setSelected(i == position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null)
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // The tab follows swipes as well as clicks, and is updated before the outside listener
        // hears of the change.
        selectTab(position);
        if (pageChangeListener != null)
            pageChangeListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null)
            pageChangeListener.onPageScrollStateChanged(state);
    }
}
