/*
 * Formats the user's balance between two string resources into a static text view that every
 * instance shares.
 */
package com.pridemex.indo.layouts;

import android.annotation.SuppressLint;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridemex.indo.R;
import com.pridemex.indo.utils.AppHelper;
import com.pridemex.indo.prefs.AppState;

@SuppressLint("InflateParams")
public class LayoutCard extends LinearLayout {
    
    private static TextView moneyText; 
    
    public void setMoney()
    {
        // The text reads current-money label, space, formatted balance, space, conversion label.
        moneyText.setText(getContext().getString(R.string.bonus_textview_current_money) + " " + AppHelper.formatMoney(AppState.userInfo.getMoneyCurrent()) + " " + getContext().getString(R.string.bonus_textview_convert_coin_to_currency));
    }

	protected LayoutCard() {
		super(null);
	}

	
}
