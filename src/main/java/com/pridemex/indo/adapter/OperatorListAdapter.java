/*
 * Feeds a grid with one logo view per postpaid operator. setOperators swaps in the caller's list
 * and redraws, and item ids are just positions.
 */
package com.pridemex.indo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pridemex.indo.R;
import com.pridemex.indo.objects.OperatorPostpaid;
import com.pridemex.indo.widget.NetworkImageView;

import java.util.ArrayList;

/**
 * Postpaid operators' logos for the top-up grid; getItem is the OperatorPostpaid.
 */
@SuppressLint("InflateParams")
public class OperatorListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<OperatorPostpaid> operators = new ArrayList<>();

    public OperatorListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept by reference, not copied, and notifyDataSetChanged makes the view call
     * getCount and getView again.
     */
    public void setOperators(ArrayList<OperatorPostpaid> operators) {
        this.operators = operators;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return operators.size();
    }

    @Override
    public Object getItem(int position) {
        return operators.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_operator_info, null);
        NetworkImageView imgIcon = (NetworkImageView) convertView.findViewById(R.id.item_operator_info_img_icon);
        // The logo is set on every call, so a recycled row is given this operator's image rather
        // than keeping the last one.
        imgIcon.setPlaceholder(R.drawable.default_card).setImageUrl(operators.get(position).getLogo());
        return convertView;
    }
}
