/*
 * A base FragmentActivity that places subclass layouts inside a DrawerLayout. onCreate adds the
 * drawer layout, and the overridden setContentView and addMenu inflate layouts into its content
 * and menu frames. menuOpen records the drawer state; the drawer listener updates it, and so do
 * closeMenu and toggleMenu, and toggleMenu reads it to choose whether to open or close. Subclasses
 * must call super.onCreate before setContentView or addMenu, because the two frames are looked up
 * there.
 */
package com.pridemex.indo.widget;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.pridemex.indo.R;

public class SlidingMenuFragmentActivity extends FragmentActivity {
	private FrameLayout contentContainer, menuContainer;
	private DrawerLayout drawerLayout;
	/**
	 * toggleMenu and closeMenu set this to the target state right away, before the drawer
	 * animation ends; the listener sets it again when the drawer settles.
	 */
	private boolean menuOpen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires this before any content is added, so it must run before addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Inflated with a null parent, so the layout root's own layout params are dropped;
		// addContentView then supplies MATCH_PARENT in both directions.
		drawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.layout_sliding, null);
		addContentView(drawerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		contentContainer = (FrameLayout) findViewById(R.id.layout_sliding_content);
		menuContainer = (FrameLayout) findViewById(R.id.layout_sliding_menu);

		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				menuOpen = true;
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				menuOpen = false;
			}

			@Override
			public void onDrawerStateChanged(int newState) {

			}
		});
	}

	public void addMenu(int resId) {
		View view = getLayoutInflater().inflate(resId, null);
		menuContainer.addView(view);
	}

	/**
	 * Adds to the content frame instead of replacing the window content, so each call stacks
	 * another view on the ones already there.
	 */
	@Override
	public void setContentView(int layoutResID) {
		View view = getLayoutInflater().inflate(layoutResID, null);
		contentContainer.addView(view);
	}

	public void closeMenu() {
		menuOpen = false;
		drawerLayout.closeDrawer(menuContainer);
	}

	public void toggleMenu() {
		if (menuOpen) {
			menuOpen = false;
			drawerLayout.closeDrawer(menuContainer);
		} else {
			menuOpen = true;
			drawerLayout.openDrawer(menuContainer);
		}
	}

	public void setMenuWidth(int width) {
		// Changes the existing params without asking for a new layout, so the new width appears at
		// the next layout pass.
		menuContainer.getLayoutParams().width = width;
	}

	public boolean isMenuOpen() {
		return menuOpen;
	}
}
