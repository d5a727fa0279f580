/*
 * Shows one image page of a walkthrough. newInstance stores a drawable id in the arguments,
 * onCreateView inflates the layout from getLayoutId and binds the ImageView through bindViews, and
 * onActivityCreated sets the image.
 */
package com.pridemex.indo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridemex.indo.R;

public class FragmentWalkThrough extends Fragment {
	public static String EXTRA_IMAGE = "extra_image";
	ImageView imageView;

	public static FragmentWalkThrough newInstance(int image) {
		FragmentWalkThrough fragment = new FragmentWalkThrough();
		Bundle args = new Bundle();
		args.putInt(EXTRA_IMAGE, image);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), null);
		bindViews(view);
		return view;
	}

	/**
	 * Public and overridable, together with bindViews, so a subclass can supply its own layout and
	 * views.
	 */
	public int getLayoutId() {
		return R.layout.fragment_page_walk_through;
	}

	public void bindViews(View view) {
		imageView = (ImageView) view
				.findViewById(R.id.fragment_page_walk_through_image);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadImage();
	}

	public void loadImage() {
		// Needs arguments set by newInstance; a fragment made with the bare constructor has none.
		int image = getArguments().getInt(EXTRA_IMAGE);
		imageView.setImageResource(image);
	}
}
