/*
 * Onboarding pager shown to first-time users, paging through five image fragments. The login
 * button appears only on the last page, where the dot indicator is hidden, and pressing it opens
 * ActivityLogin and finishes this screen. It extends FragmentActivity directly, so BaseActivity's
 * crash handler, prefs and analytics do not apply here.
 */
package com.pridemex.indo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pridemex.indo.R;
import com.pridemex.indo.fragments.FragmentWalkThrough;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ActivityWalkThrough extends FragmentActivity {

    WalkThroughPagerAdapter pagerAdapter;

    CirclePageIndicator indicator;
    Button loginButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call.
        setContentView(R.layout.activity_walk_through);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        loginButton = (Button) findViewById(R.id.activity_walk_through_btnRedirectLogin);
        loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityWalkThrough.this, ActivityLogin.class);
				startActivity(intent);
				finish();
			}
		});

        // The fragments are built once and handed to the adapter, which serves those same
        // instances.
        List<Fragment> fragments = createFragments();
        pagerAdapter = new WalkThroughPagerAdapter(getSupportFragmentManager(), fragments);

        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(pagerAdapter);
        indicator.setViewPager(pager);
        // The page listener is registered through the indicator, which is bound to the pager just
        // above.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pos) {
				// The last index is count minus one, so with five pages position 4 shows the
				// button. Page 0 gets no callback until the user swipes, so the starting
				// visibility comes from the layout.
				if(pos == pagerAdapter.getCount() - 1) {
					loginButton.setVisibility(View.VISIBLE);
					indicator.setVisibility(View.GONE);
				} else {
					loginButton.setVisibility(View.GONE);
					indicator.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
    }

    /**
     * The order of the adds is the order of the pages.
     */
    private List<Fragment> createFragments() {
        final List<Fragment> fList = new ArrayList<Fragment>();

        fList.add(FragmentWalkThrough.newInstance(R.drawable.walkthoughs_01));
        fList.add(FragmentWalkThrough.newInstance(R.drawable.walkthoughs_02));
        fList.add(FragmentWalkThrough.newInstance(R.drawable.walkthoughs_03));
        fList.add(FragmentWalkThrough.newInstance(R.drawable.walkthoughs_04));
        fList.add(FragmentWalkThrough.newInstance(R.drawable.walkthoughs_05));

        return fList;
    }

    class WalkThroughPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public WalkThroughPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        /**
         * After the superclass tears the page down, it also tries to remove the object as a view
         * and ignores any exception from that.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            try {
                container.removeView((View) object);
            } catch (Exception e) {
            }
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }
}
