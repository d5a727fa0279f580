/*
 * Shows postpaid operators in a grid. loadOperators fetches the operator list, reads the
 * "operator_postpaid" array under "operators", parses each entry into an OperatorPostpaid and only
 * then attaches an OperatorListAdapter. Tapping a cell opens a ChangeAwardDialog in postpaid mode
 * for that operator with its logo.
 */
package com.pridemex.indo.layouts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.library.api.RequestCallback;
import com.pridemex.indo.R;
import com.pridemex.indo.adapter.OperatorListAdapter;
import com.pridemex.indo.api.ApiClient;
import com.pridemex.indo.dialog.ChangeAwardDialog;
import com.pridemex.indo.objects.OperatorPostpaid;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LayoutTopupPostpaid extends LinearLayout {

	private GridView operatorGrid;
	private LinearLayout root;

	/**
	 * Filled only by the single load started from initView; entries are appended, never cleared.
	 */
	private ArrayList<OperatorPostpaid> operators;
	private OperatorListAdapter adapter;

	public LayoutTopupPostpaid(Context context) {
		super(context);
		operators = new ArrayList<OperatorPostpaid>();
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		root = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_topup_postpaid, null);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		operatorGrid = (GridView) root.findViewById(R.id.layout_topup_postpaid_grv_operator);
		this.addView(root, params);
		// The load runs before the click listener is set; no clicks can arrive until the adapter
		// is attached in the callback.
		loadOperators();

		operatorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Returns the OperatorPostpaid that the adapter holds at this grid position.
				OperatorPostpaid operatorPostpaid = (OperatorPostpaid) operatorGrid.getItemAtPosition(position);
				final ChangeAwardDialog dialog = new ChangeAwardDialog(getContext(), ChangeAwardDialog.POSTPAID_TYPE, operatorPostpaid.getLogo());
				dialog.setPostpaid(operatorPostpaid);
				dialog.show();
			}
		});

	}

	private void loadOperators() {
		ApiClient api = new ApiClient();
		api.getListOperator(new RequestCallback() {
			public void onStart() {

			}
			public void onResult(Object result) {
				try {
					JSONObject jsonResult = ((JSONObject) result).getJSONObject("operators");
					JSONArray operatorArray = jsonResult.getJSONArray("operator_postpaid");
					// Each array element is turned back into a JSON string and parsed by
					// OperatorPostpaid.parser.
					for (int i = 0; i < operatorArray.length(); i++) {
						Object operatorJson = operatorArray.get(i);
						OperatorPostpaid operator = OperatorPostpaid.parser(operatorJson.toString());
						operators.add(operator);
					}
					// The adapter is attached only after every entry parsed; if any step throws,
					// the catch leaves the grid with no adapter and therefore empty.
					adapter = new OperatorListAdapter(getContext());
					adapter.setOperators(operators);
					operatorGrid.setAdapter(adapter);

				} catch (Exception ex) {
				}
			}

			public void onMessage(String message) {

			}

		});
	}


}
