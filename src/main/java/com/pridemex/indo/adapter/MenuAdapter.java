/*
 * Draws the side-menu rows from MenuItem entries, recycling row views. Type 0 entries are plain
 * grey text rows with no icon or highlight bar. Other entries show their icon and a highlight bar;
 * the row whose index equals the public selected field gets the selected background, white text
 * and a blue bar.
 */
package com.pridemex.indo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pridemex.indo.R;
import com.pridemex.indo.objects.MenuItem;
import com.pridemex.indo.widget.NetworkImageView;

public class MenuAdapter extends ArrayAdapter<MenuItem> {
	/**
	 * Index of the highlighted row, starting at the first row; getView compares it with each
	 * position, so a new value shows only when rows are redrawn.
	 */
	public	int			selected = 0;
	private	Context		context;


	public MenuAdapter(Context context) {
		super(context, 0);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are reused, so each branch below sets every colour and visibility it depends on.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.menu_item, null);
		}
		MenuItem item = getItem(position);
		NetworkImageView imageView = (NetworkImageView) convertView.findViewById(R.id.menu_item_image);
		TextView 	highlight = (TextView) convertView.findViewById(R.id.menu_item_textview);
		TextView 	textView = (TextView) convertView.findViewById(R.id.menu_item_text);

		textView.setText(this.context.getString(getItem(position).menuText));
		// Type 0 rows hide the icon and highlight bar and use the unselected background, whatever
		// the value of selected.
		if (item.type == 0) { // text
			convertView.setBackgroundColor(this.context.getResources().getColor(R.color.sm_menulist_unselect_bg));
			imageView.setVisibility(View.GONE);
			highlight.setVisibility(View.GONE);
			textView.setTextColor(Color.parseColor("#aaaaaa"));
		}
		else {  // normal item

			imageView.setVisibility(View.VISIBLE);
			highlight.setVisibility(View.VISIBLE);
			imageView.setBackgroundResource(getItem(position).menuimageid);

			try {
				// Only a normal row whose position equals selected gets the selected colours; the
				// others get the unselected background and a cleared bar.
				if (selected == position) {  // Selected
					convertView.setBackgroundColor(this.context.getResources().getColor(R.color.sm_menulist_selected_bg));
					textView.setTextColor(Color.parseColor("#ffffff"));
					highlight.setBackgroundColor(Color.parseColor("#00b0ff"));
				}
				else {  // Normal
					convertView.setBackgroundColor(this.context.getResources().getColor(R.color.sm_menulist_unselect_bg));
					textView.setTextColor(Color.parseColor("#aaaaaa"));
					highlight.setBackgroundResource(R.drawable.null2);

				}
			} catch (Exception e) {

			}
		}

		return convertView;
	}
}
