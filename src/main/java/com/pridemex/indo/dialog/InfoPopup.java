/*
 * Wraps an AlertDialog built from the popup_info layout, with one content text and two buttons
 * that by default just dismiss it; the negative button starts hidden. The setters return this for
 * chaining. The listener setters replace the default handler with one that dismisses first and
 * then calls the given listener. show() opens the dialog only when the content text is non-empty.
 */
package com.pridemex.indo.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pridemex.indo.R;

public class InfoPopup {
    AlertDialog dialog;
    TextView contentText;
    Button positiveButton, negativeButton;

    public InfoPopup(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Taking the inflater from the system service works with any Context passed in, not only
        // an Activity.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptView = inflater.inflate(R.layout.popup_info, null);

        builder.setView(promptView);
        dialog = builder.create();
        contentText = (TextView) promptView.findViewById(R.id.popup_info_tv_content);
        positiveButton = (Button) promptView.findViewById(R.id.popup_info_btn_positive);
        negativeButton = (Button) promptView.findViewById(R.id.popup_info_btn_negative);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Stays hidden until a caller makes it visible; setNegativeButton changes only its text
        // and handler.
        negativeButton.setVisibility(View.GONE);
    }

    public InfoPopup setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public InfoPopup setTextSize(float textSize) {
        contentText.setTextSize(textSize);
        return this;
    }

    public Button getNegativeButton() {
        return negativeButton;
    }

    public InfoPopup setNegativeButton(String text, final View.OnClickListener listener) {
        this.getNegativeButton()
                .setText(text);
        this.setNegativeClickListener(listener);
        return this;
    }

    public InfoPopup setNegativeClickListener(final View.OnClickListener listener) {
        // A null listener is accepted here but throws NullPointerException on click, after the
        // dialog has already closed.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.onClick(view);
            }
        });
        return this;
    }

    public Button getPositiveButton() {
        return positiveButton;
    }

    public InfoPopup setPositiveClickListener(final View.OnClickListener listener) {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.onClick(view);
            }
        });
        return this;
    }

    public InfoPopup setHtmlContent(String htmlText) {
        // A null string leaves the previous content in place, so if nothing else was set, show()
        // then does nothing.
        if (htmlText != null)
            contentText.setText(Html.fromHtml(htmlText));
        return this;
    }

    public InfoPopup setContent(String text) {
        contentText.setText(text);
        return this;
    }

    public void show() {
        // Empty content skips the dialog entirely; a blank server message, for example, shows
        // nothing.
        if (contentText.getText().toString().length() > 0)
            dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
