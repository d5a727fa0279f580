/*
 * Shows the user's current balance and a list of prepaid operators fetched from the server, each
 * with tappable denomination tiles. The constructor builds the views first and then binds data,
 * because bindData writes the balance label and starts the request whose callback appends rows to
 * operatorsLayout. Each operator row gets one tile per denomination, in server order. Tapping a
 * tile opens a ChangeAwardDialog for that denomination.
 */
package com.pridemex.indo.layouts;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.api.RequestCallback;
import com.pridemex.indo.R;
import com.pridemex.indo.activity.ActivityMain;
import com.pridemex.indo.api.ApiClient;
import com.pridemex.indo.dialog.ChangeAwardDialog;
import com.pridemex.indo.utils.AppHelper;
import com.pridemex.indo.objects.OperatorPrepaid;
import com.pridemex.indo.objects.OperatorPrepaidDenomination;
import com.pridemex.indo.prefs.AppState;
import com.pridemex.indo.widget.NetworkImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class LayoutChangeAward2 extends LinearLayout
{
    
    TextView moneyCurrentText;
    
    private LinearLayout contentLayout;
    private LinearLayout operatorsLayout;
    /**
     * Starts as a one-element array holding null; bindData replaces it with the uppercased prepaid
     * tab title.
     */
    private String[] tabTitles = new String[1];
    private final int[] tabIcons = { R.drawable.icon_viechay };
    /**
     * Dialogs need the activity rather than the application context given to super.
     */
    private ActivityMain activity;
    
    public LayoutChangeAward2(ActivityMain activity) {
        super(activity.getApplicationContext());
        this.activity = activity;
        initViews();
        bindData();
    }
    
    private void initViews()
    {
        // Publishes this screen's activity to shared AppState when the view is built.
        AppState.currentActivity = activity;
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(Color.parseColor("#ffffff"));

        contentLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_change_award2, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.addView(contentLayout, params);
        
        moneyCurrentText = (TextView) contentLayout.findViewById(R.id.layout_change_award_tv_moneycurrent);
        operatorsLayout = (LinearLayout) contentLayout.findViewById(R.id.layout_change_award_ll_operators);
    }
    
    private void bindData()
    {
        // Dinh nghia cac tab
        tabTitles = new String[]
        { 
                  getContext().getString(R.string.change_award_tab_pre_paid).toUpperCase()};
        
        // The resource string is a format pattern whose placeholder receives the formatted
        // balance; setMoney repeats this after the balance changes.
        moneyCurrentText.setText(String.format(
                getContext().getString(R.string.change_award_textview_moneycurrent), AppHelper.formatMoney(AppState.userInfo.getMoneyCurrent())));
        
        loadOperators();
    }
    
    /**
     * Rereads the balance from AppState.userInfo; like any view update it has to run on the main
     * thread.
     */
    public void setMoney()
    {
        moneyCurrentText.setText(String.format(
                getContext().getString(R.string.change_award_textview_moneycurrent), AppHelper.formatMoney(AppState.userInfo.getMoneyCurrent())));
    }
    
    private void loadOperators()
    {
        // Called once, from bindData; a second call would append every operator again, because
        // nothing clears operatorsLayout.
        new ApiClient().getListOperator(new RequestCallback() {
            
            @Override
            public void onStart() {
                
            }
            
            @Override
            public void onResult(Object response) {
                // Any parse or view error ends the loop silently; operators added before it stay,
                // and a missing array adds none.
                try {
                    // Expects an "operators" object holding an "operator_prepaid" array; each
                    // element is turned back into text and handed to OperatorPrepaid.parser.
                    JSONArray operatorPrepaidJArr = ((JSONObject) response).getJSONObject("operators").getJSONArray("operator_prepaid");
                    for(int i = 0; i < operatorPrepaidJArr.length(); i++ )
                    {
                        OperatorPrepaid operatorPrepaid = OperatorPrepaid.parser(operatorPrepaidJArr.get(i).toString());
                        LinearLayout item = buildOperatorView(operatorPrepaid);
                        operatorsLayout.addView(item);
                    }
                } catch (Exception e) {
                    
                }
            }
            
            // Failure messages are ignored, so the operator list stays as it was.
            @Override
            public void onMessage(String message) {
                
            }
        });
    }
    
    private LinearLayout buildOperatorView(OperatorPrepaid operatorPrepaid)
    {
        LinearLayout operatorView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_operator, null);
        TextView nameText = (TextView) operatorView.findViewById(R.id.item_operator_tv_name);
        nameText.setText( operatorPrepaid.getName());
        
        LinearLayout containerLayout = (LinearLayout) operatorView.findViewById(R.id.item_operator_ll_container);
        
        // One tile per denomination, in the order getDenominations returns.
        for(final OperatorPrepaidDenomination denomination : operatorPrepaid.getDenominations())
        {
            RelativeLayout layoutOperatorInfo = buildDenominationView(denomination);
            containerLayout.addView(layoutOperatorInfo);
        }
        return operatorView;
    }
    
    private RelativeLayout buildDenominationView(final OperatorPrepaidDenomination denomination)
    {
        RelativeLayout operatorInfoView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_operator_info, null);
        NetworkImageView imageView = (NetworkImageView)  operatorInfoView.findViewById(R.id.item_operator_info_img_icon);
        // The placeholder card shows until the logo at the denomination's URL loads.
        imageView.setPlaceholder(R.drawable.default_card).setImageUrl(denomination.getLogo());
        operatorInfoView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The dialog gets the same logo URL and the whole denomination before it is shown.
                ChangeAwardDialog d = new ChangeAwardDialog(activity, ChangeAwardDialog.PREPAID_TYPE,  denomination.getLogo());
                d.setPrepaid(denomination);
                d.show();
            }
        });
        return operatorInfoView;
    }

}
