/*
 * Builds and runs a reward-event dialog for one Event on top of ActivityMain. The constructor
 * inflates the popup_event layout at once and fills in the title, the reward amount, the
 * description and an optional content image. The event type then decides what the left button does
 * and whether text-entry rows appear. For entry types, a left-button click gathers the rows' text
 * through getImportedText and passes it to sendImport, which posts it with an md5 signature and
 * closes the popup itself only when the server answers with code 0. The right button only
 * dismisses, and nothing is visible until show() is called.
 */
package com.pridemex.indo.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.library.api.RequestCallback;
import com.library.entity.AndroidApplication;
import com.library.utl.Utilities;
import com.pridemex.indo.R;
import com.pridemex.indo.activity.ActivityMain;
import com.pridemex.indo.api.ApiClient;
import com.pridemex.indo.objects.Event;
import com.pridemex.indo.objects.TextImport;
import com.pridemex.indo.prefs.AppState;
import com.pridemex.indo.utils.AppHelper;
import com.pridemex.indo.utils.DialogUtils;
import com.pridemex.indo.widget.LoadingDialog;
import com.pridemex.indo.widget.NetworkImageView;

import java.util.ArrayList;

import org.json.JSONObject;

public class EventPopup {
    private TextView nameText;
    private TextView helpText;
    private TextView moneyText;
    private NetworkImageView contentImage;
    /**
     * Built once in initViews; show() and dismiss() both act on this same instance, so one popup
     * can be shown and dismissed repeatedly.
     */
    private AlertDialog dialog;
    /**
     * Holds one row per text field; getImportedText expects each row to be a LinearLayout whose
     * first child is the EditText.
     */
    private LinearLayout importContainer;
    private Button leftButton;
    private Button rightButton;
    private Event event;
    private ActivityMain activity;

    public EventPopup(ActivityMain activity, Event event) {
        this.event = event;
        this.activity = activity;
        initViews();
    }

    /**
     * Like the other setters, returns this for chaining and replaces what initViews already put on
     * the view, here the event description.
     */
    public EventPopup setHelp(String text) {
        helpText.setText(text);
        return this;
    }

    public EventPopup setLeftText(String text) {
        leftButton.setText(text);
        return this;
    }

    public EventPopup setLeftClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
        return this;
    }

    /**
     * Joins the trimmed text of every row with single spaces and trims the whole. For example,
     * rows "  AB12 " and "" build "AB12  ", which trims to "AB12"; an empty row in the middle
     * leaves a double space. With no rows the result is empty. A row whose root is not a
     * LinearLayout, or whose first child is not an EditText, throws ClassCastException.
     */
    public String getImportedText() {
        String result = "";
        for (int i = 0; i < importContainer.getChildCount(); i++)
            result += ((EditText) ((LinearLayout) importContainer.getChildAt(i)).getChildAt(0)).getEditableText().toString().trim() + " ";
        return result.trim();
    }

    public Button getLeftButton() {
        return leftButton;
    }

    public Context getContext() {
        return activity;
    }

    /**
     * Assigns every view field, so it must run before any setter or getter touches them; the
     * constructor calls it first.
     */
    private void initViews() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        View promptView = inflater.inflate(R.layout.popup_event, null);

        NetworkImageView imageEventIcon = ((NetworkImageView) promptView.findViewById(R.id.popup_event_img_icon));
        imageEventIcon.setCornerRadius(8).
                setImageCircle(event.getIcon());

        builder.setView(promptView);
        dialog = builder.create();
        importContainer = (LinearLayout) promptView.findViewById(R.id.popup_event_ll_container_text_import);
        nameText = (TextView) promptView.findViewById(R.id.popup_event_tv_name);
        helpText = (TextView) promptView.findViewById(R.id.popup_event_tv_help);
        moneyText = (TextView) promptView.findViewById(R.id.popup_event_tv_money);
        leftButton = (Button) promptView.findViewById(R.id.popup_event_btn_left);
        rightButton = (Button) promptView.findViewById(R.id.popup_event_btn_right);
        contentImage = (NetworkImageView) promptView.findViewById(R.id.popup_event_img_content);

        nameText.setText(event.getTitle());
        moneyText.setText("+ " + AppHelper.formatMoney(event.getMoney()) + " C");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        helpText.setText(event.getDescription());

        // Default label. The type switch below may relabel or hide this button; for a type it does
        // not list, the button keeps this label with no click listener unless a caller adds one.
        leftButton.setText(R.string.text_import);

        // A single hint entry, so each entry type gets exactly one text field.
        ArrayList<TextImport> arrayTextImport = new ArrayList();
        arrayTextImport.add(new TextImport(activity.getString(R.string.hint_import_infomation)));

        // Hidden by default and shown only for a non-null, non-empty content URL, with
        // default_event as the placeholder while the image loads.
        contentImage.setVisibility(View.GONE);
        if (event.getUrlImageContent()!=null && event.getUrlImageContent().length() >0 ) {
            contentImage.setVisibility(View.VISIBLE);
            contentImage.setPlaceholder(R.drawable.default_event).
                    setImageUrl(
                            event.getUrlImageContent()
                    );
        }

        // Types 1 and 2 add input fields (LayoutEvent sets type 1's action), 3 hides the action,
        // 4 shares and 10 opens the event URL. Any other type leaves the import container empty.
        switch (event.getTypeEvent()) {
            case Event.TYPE_SEND_GIFTCODE:
            case Event.TYPE_IMPORT_TEXT:
                addImportFields(arrayTextImport);
                this.setLeftText(getContext().getString(R.string.text_import))
                        .setLeftClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String text = getImportedText().trim();
                                // Whitespace-only input trims to empty and gets the empty-info
                                // toast instead of a request.
                                if (text.length() > 0) {
                                    sendImport(
                                            event.getId(),
                                            text,
                                            event.getActionMethod()
                                    );
                                } else
                                    Toast.makeText(
                                            activity,
                                            R.string.popup_alert_info_empty,
                                            Toast.LENGTH_SHORT
                                    ).show();
                            }
                        });
                break;

            case Event.TYPE_RANDOM:
                this.getImportContainer().setVisibility(View.GONE);
                this.getLeftButton().setVisibility(View.GONE);
                break;

            case Event.TYPE_SHARE_APP:
                this.getImportContainer().setVisibility(View.GONE);
                this.getLeftButton()
                        .setText(R.string.text_share);
                this.getLeftButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Shares the event's share text and its URL joined by one space.
                        AppHelper.shareText(activity, event.getContentShareApp() + " " + event.getUrl());
                    }
                });
                break;
            case Event.TYPE_OTHER:
                this.getImportContainer().setVisibility(View.GONE);
                this.getLeftButton()
                        .setText(R.string.text_xem_ngay);
                this.getLeftButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppHelper.openUrl(activity, event.getUrl());
                    }
                });
                break;
        }
    }

    public LinearLayout getImportContainer() {
        return importContainer;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Sends the entered text for an event, signed with the md5 of the Facebook id, the data and
     * the API private key concatenated with no separator, so the signature differs for every
     * different input. The loading dialog cannot be cancelled and stays up from onStart until
     * onMessage or the end of onResult.
     */
    public void sendImport(int eventId, String data, String actionMethod) {
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.setMessage(activity.getString(R.string.progressDialog_sending_info));
        loadingDialog.setCancelable(false);

        new ApiClient().sendEventImport(
                AppState.userInfo.getFacebookId(),
                eventId,
                AppState.getImei(),
                data,
                actionMethod,
                Utilities.md5(AppState.userInfo.getFacebookId() + data + AndroidApplication.getApiConfig()
                        .getPrivate_key()),
                new RequestCallback() {
                    @Override
                    public void onMessage(String msg) {
                        loadingDialog.dismiss();
                        DialogUtils.showInfo(activity, msg);
                    }

                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onResult(Object object) {
                        try {
                            JSONObject jsonObject = (JSONObject) object;
                            // Code 0 shows the server message and closes the popup. Any other code
                            // shows the message but leaves the popup open with the typed text, so
                            // the user can edit it and resend.
                            if (jsonObject.getInt("code") == 0) {
                                String message = jsonObject.getString("message");
                                DialogUtils.showInfo(activity, message);
                                dismiss();
                            } else {
                                String message = jsonObject.getString("message");
                                DialogUtils.showInfo(activity, message);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        loadingDialog.dismiss();
                    }
                });
    }

    private void addImportFields(ArrayList<TextImport> data) {
        for (TextImport item : data) {
            // Each row is inflated without a parent and appended in list order, so getImportedText
            // reads the fields in that same order.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_import_text, null);
            EditText editText = ((EditText) view.findViewById(R.id.layout_import_text_edt_text_import));
            editText.setHint(item.getTextHint());
            importContainer.addView(view);
        }
    }
}
