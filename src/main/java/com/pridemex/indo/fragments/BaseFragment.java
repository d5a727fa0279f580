/*
 * Gives subclasses a fixed lifecycle order. onAttach stores the host as ActivityMain, and
 * onCreateView inflates getLayoutId() and passes the view to initViews. onActivityCreated then
 * calls setupViews, followed by loadData. Destroying any of these fragments clears
 * NetworkImageView.FadeInImageListener.shownUrls, which all of them share.
 */
package com.pridemex.indo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridemex.indo.activity.ActivityMain;
import com.pridemex.indo.widget.NetworkImageView;

public abstract class BaseFragment extends Fragment {
    public ActivityMain activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity of any other class throws ClassCastException here.
        activity = (ActivityMain) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(this.getLayoutId(), null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setupViews();
        this.loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkImageView.FadeInImageListener.shownUrls.clear();
    }

    public abstract int getLayoutId();
    public abstract void initViews(View view);
    public abstract void loadData();
    public abstract void setupViews();
}
