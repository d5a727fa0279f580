/*
 * Shows a non-cancelable redeem dialog that asks for a phone number (prepaid) or a customer code
 * (postpaid), with a title, guide text, hint and logo picked by the type. setupViews wires the
 * execute button: it rejects empty input, asks for a yes/no confirmation, and on OK for the
 * prepaid type sends a payment request through ApiClient.payPrePaid. On a success code the local
 * balance in AppState.userInfo is reduced by the denomination value, the current activity
 * refreshes its money display, and the dialog closes. setPrepaid must be called before the user
 * confirms a prepaid award, because the OK handler reads prepaidDenomination. Every result is
 * reported through a separate InfoPopup.
 */
package com.pridemex.indo.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.library.api.RequestCallback;
import com.pridemex.indo.R;
import com.pridemex.indo.api.ApiClient;
import com.pridemex.indo.objects.OperatorPostpaid;
import com.pridemex.indo.objects.OperatorPrepaidDenomination;
import com.pridemex.indo.prefs.AppState;
import com.pridemex.indo.widget.NetworkImageView;

import org.json.JSONObject;

public class ChangeAwardDialog {

    /**
     * POSTPAID_TYPE works out to 1. setupViews treats any type other than PREPAID_TYPE as
     * postpaid, so 2 would also get the postpaid texts.
     */
    public static int PREPAID_TYPE=0;
    public static int POSTPAID_TYPE=PREPAID_TYPE+1;

    private Context context;
    AlertDialog dialog;
    private TextView titleView,guideView;
    private NetworkImageView logoView;
    private EditText codeInput;
    private Button executeButton,backButton;
    /**
     * The default is replaced by the constructor argument.
     */
    private int awardType=PREPAID_TYPE;
    private String logoUrl;
    private OperatorPostpaid postpaidOperator;
    private OperatorPrepaidDenomination prepaidDenomination;

    public ChangeAwardDialog(Context _context,int _type,String _logoUrl){
        this.context=_context;
        this.awardType=_type;
        this.logoUrl=_logoUrl;

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.change_award_popup, null);

        titleView = (TextView) mView.findViewById(R.id.change_award_popup_tv_account_type);
        logoView=(NetworkImageView) mView.findViewById(R.id.change_award_popup_img_logo);
        codeInput=(EditText) mView.findViewById(R.id.change_award_popup_edt_custome_code);
        guideView=(TextView) mView.findViewById(R.id.change_award_popup_tv_guide_custome_code);
        executeButton=(Button) mView.findViewById(R.id.change_award_popup_btn_execute);
        backButton = (Button) mView.findViewById(R.id.change_award_popup_btn_back);

        builder.setView(mView);

        dialog = builder.create();

        // Must follow builder.create(), since it calls setCancelable on the dialog. It stops the
        // back key and outside taps from closing the dialog, so it closes only through the back
        // button or a successful payment.
        setCancelable(false);
        // Runs after every findViewById above, because it dereferences all of these views.
        setupViews();
    }

    private void setupViews(){
        if(awardType==PREPAID_TYPE){
            titleView.setText(context.getString(R.string.change_award_popup_title_pre_paid));
            guideView.setText(context.getString(R.string.change_award_popup_guide_insert_phonenumber));
            codeInput.setHint(context.getString(R.string.change_award_popup_hint_guide_insert_phonenumber));
        }else{
            titleView.setText(context.getString(R.string.change_award_popup_title_post_paid));
            guideView.setText(context.getString(R.string.change_award_popup_guide_insert_customecode));
            codeInput.setHint(context.getString(R.string.change_award_popup_hint_guide_insert_customecode));
        }
        logoView.setImageUrl(logoUrl);

        executeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a truly empty field is rejected; input made only of spaces passes and is
                // sent as-is.
                if(codeInput.getText().toString().equalsIgnoreCase("")){
                    if(awardType==PREPAID_TYPE)
                        showMessage("The Phone number can't empty");
                    else
                        showMessage("The Customer code can't empty");
                }
                else {
                    // A second, plain AlertDialog for confirmation; its Cancel handler is empty,
                    // so Cancel just closes it and leaves the redeem dialog open.
                    AlertDialog.Builder confirmBuilder =new AlertDialog.Builder(context);
                    confirmBuilder.setMessage("Are you sure you want to get bonus?");
                    confirmBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {

                        }
                    });
                    confirmBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            if(awardType==PREPAID_TYPE) {
                                // The button stays disabled while the request runs, so a second
                                // tap cannot send a duplicate payment. It is enabled again on a
                                // non-zero code or an onMessage failure, and it stays disabled on
                                // success because the dialog closes.
                                executeButton.setEnabled(false);
                                final ProgressDialog progressDialog = new ProgressDialog(context);
                                progressDialog.setCancelable(false);
                                progressDialog.setMessage("Processing.....");
                                ApiClient apiClient = new ApiClient();
                                // Sends the user id from AppState.userInfo, the denomination code,
                                // the entered number and the denomination value.
                                apiClient.payPrePaid(AppState.userInfo.getFacebookId(), prepaidDenomination.getCode(), codeInput.getEditableText().toString(), prepaidDenomination.getValue(), new RequestCallback() {
                                    @Override
                                    public void onStart() {
                                        // The spinner appears only once the client reports the
                                        // start, and it cannot be cancelled by the user.
                                        progressDialog.show();
                                    }

                                    @Override
                                    public void onResult(Object obj) {
                                        progressDialog.dismiss();
                                        try {
                                            // The result must be a JSONObject with an int "code"
                                            // and a string "message", where code 0 means success.
                                            // A cast or missing-key error is only logged.
                                            JSONObject dataObj = (JSONObject) obj;
                                            int code = dataObj.getInt("code");
                                            if (code == 0) {
                                                // The balance is lowered locally rather than
                                                // re-fetched; for example, a balance of 50000 and a
                                                // denomination value of 20000 leave 30000, which
                                                // refreshMoney then displays.
                                                AppState.userInfo.setMoneyCurrent(AppState.userInfo.getMoneyCurrent() - prepaidDenomination.getValue());
                                                AppState.currentActivity.refreshMoney();
                                                dismiss();
                                            } else {
                                                executeButton.setEnabled(true);
                                            }
                                            // The server message is shown in both branches; on
                                            // success this happens after the redeem dialog is
                                            // already dismissed.
                                            showMessage(dataObj.getString("message"));
                                        } catch (Exception e) {
                                            Log.d("ChangeAward", "error: " + e.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onMessage(String message) {
                                        // This path handles a failure reported as a plain message
                                        // rather than a JSON result. It restores the button and
                                        // the spinner state before showing the text.
                                        executeButton.setEnabled(true);
                                        progressDialog.dismiss();
                                        showMessage(message);
                                        Log.d("ChangeAward", "false: " + message);
                                    }
                                });
                            }
                        }
                    });
                    confirmBuilder.show();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Each call opens a new InfoPopup; its OK handler adds no behaviour of its own.
     */
    private void showMessage(String message){
        InfoPopup infoPopup=new InfoPopup(context);
        infoPopup.setNegativeButton("OK", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        infoPopup.setContent(message);
        infoPopup.show();
    }

    /**
     * Only stores the operator; nothing in the shown flow reads it.
     */
    public void setPostpaid(OperatorPostpaid postpaid){
        this.postpaidOperator=postpaid;
    }
    public void setPrepaid(OperatorPrepaidDenomination prepaid){
        this.prepaidDenomination=prepaid;
    }
    /**
     * Returns this for chaining; the constructor already sets it to false.
     */
    public ChangeAwardDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }
    public void show(){
        dialog.show();
    }
    public void dismiss(){
        dialog.dismiss();
    }
}
