/*
 * Lists prepaid operators as stacked views, each showing the operator name and one tappable card
 * per denomination. The constructor inflates the layout first and then fetches the operator list,
 * reading the "operator_prepaid" array under "operators". Views are appended as each operator
 * parses, so if a later entry throws, the earlier operators stay on screen. Tapping a card opens a
 * ChangeAwardDialog in prepaid mode for that denomination.
 */
package com.pridemex.indo.layouts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.api.RequestCallback;
import com.pridemex.indo.R;
import com.pridemex.indo.api.ApiClient;
import com.pridemex.indo.dialog.ChangeAwardDialog;
import com.pridemex.indo.objects.OperatorPrepaid;
import com.pridemex.indo.objects.OperatorPrepaidDenomination;
import com.pridemex.indo.widget.NetworkImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LayoutTopupPrepaid extends LinearLayout {

	private LinearLayout root;
	private LinearLayout operatorContainer;

	private ArrayList<OperatorPrepaid> operators;

	public LayoutTopupPrepaid(Context context) {
		super(context);
		operators = new ArrayList<OperatorPrepaid>();
		initView();
		// Must follow initView, because the callback adds views to operatorContainer, which
		// initView assigns.
		loadOperators();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		root = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_topup_prepaid, null);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		this.addView(root, params);
		operatorContainer = (LinearLayout) root.findViewById(R.id.layout_topup_prepaid_ll_operators);
	}

	private void loadOperators() {
		ApiClient api = new ApiClient();
		api.getListOperator(new RequestCallback() {
			public void onStart() {
			}

			public void onResult(Object result) {
				try {
					JSONObject jsonResult = ((JSONObject) result).getJSONObject("operators");
					JSONArray operatorArray = jsonResult.getJSONArray("operator_prepaid");
					for (int i = 0; i < operatorArray.length(); i++) {
						Object operatorJson = operatorArray.get(i);
						// Each element is re-serialized to a string and parsed by
						// OperatorPrepaid.parser.
						OperatorPrepaid operator = OperatorPrepaid.parser(operatorJson.toString());
						LinearLayout operatorView = createOperatorView(operator);
						// Appended without clearing the container, so the list reflects only the
						// single load made by the constructor.
						operatorContainer.addView(operatorView);
					}

				} catch (Exception ex) {
				}
			}

			public void onMessage(String message) {

			}

		});
	}

	/**
	 * Inflates one operator row, sets its name and fills its inner container with a card for each
	 * denomination, in list order.
	 */
	private LinearLayout createOperatorView(OperatorPrepaid operatorObj) {
		LinearLayout operatorView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_operator, null);
		((TextView) operatorView.findViewById(R.id.item_operator_tv_name)).setText(operatorObj.getName());
		LinearLayout denominationContainer = (LinearLayout) operatorView.findViewById(R.id.item_operator_ll_container);
		for(final OperatorPrepaidDenomination denomination: operatorObj.getDenominations()){
			RelativeLayout infoView = createDenominationView(denomination);
			denominationContainer.addView(infoView);
		}
		return operatorView;
	}

	private RelativeLayout createDenominationView(
			final OperatorPrepaidDenomination denomination) {
		RelativeLayout infoView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_operator_info, null);
		NetworkImageView imgIcon = ((NetworkImageView) infoView.findViewById(R.id.item_operator_info_img_icon));
		// The placeholder image shows until the denomination's logo URL is loaded.
		imgIcon.setPlaceholder(R.drawable.default_card).setImageUrl(denomination.getLogo());
		infoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog receives the logo separately and the full denomination through
				// setPrepaid before it is shown.
				final ChangeAwardDialog dialog = new ChangeAwardDialog(getContext(), ChangeAwardDialog.PREPAID_TYPE, denomination.getLogo());
				dialog.setPrepaid(denomination);
				dialog.show();
			}
		});
		return infoView;
	}
	
	


}
