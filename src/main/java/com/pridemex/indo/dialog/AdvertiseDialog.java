/*
 * Builds one AlertDialog that shows a single Advertise offer: its icon, name, reward, remaining
 * count, help text, and a message and buttons chosen by its install status. The constructor
 * inflates the layout and fills in defaults for a not-yet-installed offer, then the switch on
 * getStatusInstall overrides them for the other known statuses. The left button only forwards to
 * the OnConfirmListener, which is read at click time, so setListener can be called after
 * construction. A caller whose offer asks a question reads the typed reply through getAnswer.
 */
package com.pridemex.indo.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pridemex.indo.R;
import com.pridemex.indo.objects.Advertise;
import com.pridemex.indo.utils.AppHelper;
import com.pridemex.indo.widget.NetworkImageView;

import org.json.JSONObject;

public class AdvertiseDialog {
    Activity activity;
    AlertDialog dialog;
    Advertise advertise;
    /**
     * Kept as fields, not locals, because setLeftButtonText and getAnswer use them after the
     * constructor returns.
     */
    Button leftButton;
    EditText answerInput;

    public AdvertiseDialog(final Activity activity, Advertise advertise) {

        this.activity = activity;
        this.advertise = advertise;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View mView = inflater.inflate(R.layout.popup_advertise, null);
        NetworkImageView img = (NetworkImageView) mView.findViewById(R.id.popup_advertise_img_icon);
        // setCornerRadius returns the image view itself, so the icon URL is loaded on the same
        // rounded view.
        img.setCornerRadius(8).setImageCircle(this.advertise.getIcon());
        builder.setView(mView);
        // The dialog exists before any listener is attached; the close and back handlers read this
        // field when clicked.
        dialog = builder.create();
        TextView tvName = (TextView) mView.findViewById(R.id.popup_advertise_tv_name);
        TextView tvHelp = (TextView) mView.findViewById(R.id.popup_advertise_tv_help);
        TextView tvMoney = (TextView) mView.findViewById(R.id.popup_advertise_tv_money);
        TextView tvMissing = (TextView) mView.findViewById(R.id.popup_advertise_tv_missing);
        TextView tvMessage = (TextView) mView.findViewById(R.id.popup_advertise_tv_message);
        mView.findViewById(R.id.popup_advertise_img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        leftButton = (Button) mView.findViewById(R.id.popup_advertise_btn_left);
        Button backButton = (Button) mView.findViewById(R.id.popup_advertise_btn_right);
        TextView tvTitle = (TextView) mView.findViewById(R.id.popup_advertise_tv_question);
        TextView tvQuestion = (TextView) mView.findViewById(R.id.popup_advertise_tv_suggest_question);
        answerInput = (EditText) mView.findViewById(R.id.popup_advertise_edt_answer);

        tvName.setText(this.advertise.getName());
        // The reward reads "+ ", then AppHelper's formatting of getPriceUser, then " C"; a price
        // of 1500 gives "+ " + formatMoney(1500) + " C".
        tvMoney.setText("+ " + AppHelper.formatMoney(this.advertise.getPriceUser()) + " C");
        // No separator is added, so the resource text must carry its own spacing before the
        // missing count.
        tvMissing.setText(activity.getString(R.string.advertise_residual) + this.advertise.getMissing());
        // These are the status-0 defaults; any status the switch does not list, such as 3, keeps
        // them unchanged.
        tvMessage.setText(activity.getString(R.string.advertise_alert_no_install));
        tvHelp.setVisibility(View.VISIBLE);
        tvHelp.setText(Html.fromHtml(this.advertise.getHelp()));

        // The question widgets start hidden, and only status 2 with a question shows them again.
        tvTitle.setVisibility(View.GONE);
        tvQuestion.setVisibility(View.GONE);
        answerInput.setVisibility(View.GONE);

        leftButton.setText(activity.getString(R.string.advertise_button_status_setup));
        // Clicking does not dismiss the dialog; the listener decides whether to call dismiss, and
        // nothing happens while no listener is set.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onConfirm(AdvertiseDialog.this);
            }
        });
        backButton.setText(R.string.popup_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        switch (this.advertise.getStatusInstall()) {
            case 0:
                tvMessage.setText(activity.getString(R.string.advertise_alert_no_install));
                tvHelp.setVisibility(View.VISIBLE);
                tvHelp.setText(Html.fromHtml(advertise.getHelp()));
                break;
            // Only the message changes here, so the help text set above stays visible.
            case 1:
                tvMessage.setText(activity.getString(R.string.advertise_alert_view_ad));
                break;
            case 2:
                tvHelp.setVisibility(View.GONE);
                if (this.advertise.getHaveQuestion() == 1) {
                    // If the question JSON fails to parse or lacks a key, the exception is
                    // swallowed. The widgets made visible before the parse stay visible, and the
                    // buttons keep their earlier labels and handlers, since those are replaced
                    // only after parsing succeeds.
                    try {
                        tvMessage.setText(activity.getString(R.string.advertise_alert_installed_no_confirm));
                        tvTitle.setVisibility(View.VISIBLE);
                        tvQuestion.setVisibility(View.VISIBLE);
                        answerInput.setVisibility(View.VISIBLE);
                        // getQuestion must hold a JSON object with an int "Id" and string
                        // "Question" and "SuggestText" keys.
                        JSONObject object = new JSONObject(this.advertise.getQuestion());
                        // The value is discarded, but the call still throws when "Id" is missing
                        // or not an int, which skips the rest of this block.
                        object.getInt("Id");
                        String question = object.getString("Question");
                        String suggest_question = object.getString("SuggestText");
                        tvTitle.setText(question);
                        tvQuestion.setText(suggest_question);
                        leftButton.setText(activity.getString(R.string.advertise_button_status_confirm));
                        backButton.setText(activity.getString(R.string.advertise_popup_button_open_app));
                        // In this state the right button no longer closes the dialog; it opens the
                        // advertised app instead.
                        backButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try{
                                    // getLaunchIntentForPackage returns null when the package is
                                    // not installed or has no launcher entry, and starting a null
                                    // intent throws, which lands in the catch below.
                                    Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(advertise.getIdApp());

                                    activity.startActivity(launchIntent);
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                } else {
                    // Without a question, the help text comes back and the left button is
                    // relabelled as the setup action.
                    tvHelp.setVisibility(View.VISIBLE);
                    tvMessage.setText(activity.getString(R.string.advertise_alert_done_installed_with_postback));
                    tvTitle.setVisibility(View.GONE);
                    tvQuestion.setVisibility(View.GONE);
                    answerInput.setVisibility(View.GONE);
                    leftButton.setText(activity.getString(R.string.advertise_button_status_setup));
                }

                break;
            case 4:
                tvMessage.setText(activity.getString(R.string.advertise_alert_installed_orther));
                leftButton.setText(activity.getString(R.string.advertise_button_status_setup));
                // Disabled so the confirm listener can never fire for this status.
                leftButton.setEnabled(false);
                break;
        }
    }

    private OnConfirmListener listener;


    /**
     * Returns this so calls chain, as in new AdvertiseDialog(a, ad).setListener(l).show().
     */
    public AdvertiseDialog setListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnConfirmListener {
        void onConfirm(AdvertiseDialog dialog);
    }

    public String getAnswer() {
        // The input exists even while hidden, so this returns "" when the question was never
        // shown; surrounding spaces are trimmed.
        return answerInput.getEditableText().toString().trim();
    }

    /**
     * Overrides whatever label the status switch chose.
     */
    public AdvertiseDialog setLeftButtonText(String text) {
        leftButton.setText(text);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
