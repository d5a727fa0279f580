/*
 * Builds an InfoPopup, sets its message and 18sp text, configures its buttons and shows it, all in
 * one static call. The helpers differ in which buttons appear, which buttons get custom handlers,
 * and whether the dialog is cancelable. Custom handlers run after the popup dismisses itself, and
 * a button without one keeps InfoPopup's plain dismiss. Because InfoPopup.show() skips empty
 * content, an empty message shows no dialog.
 */
package com.pridemex.indo.utils;

import android.app.Activity;
import android.view.View;

import com.pridemex.indo.dialog.InfoPopup;

public class DialogUtils {
    /**
     * One OK button with the default dismiss handler; the negative button stays hidden.
     */
    public static void showInfo(Activity activity, String message) {
        InfoPopup infoPopup = new InfoPopup(activity);
        infoPopup.getPositiveButton().setText("OK");
        infoPopup.setContent(message);
        infoPopup.setTextSize(18);
        infoPopup.show();
    }

    /**
     * The negative button is shown with its label but keeps the default handler, so it only closes
     * the dialog.
     */
    public static void showInfoWithNegative(Activity activity,
                                            String message,
                                            String textPositive,
                                            View.OnClickListener clickListener,
                                            String textNegative) {
        InfoPopup infoPopup = new InfoPopup(activity);
        infoPopup.getPositiveButton().setText(textPositive);
        infoPopup.setContent(message);
        infoPopup.setTextSize(18);
        infoPopup.getNegativeButton().setVisibility(View.VISIBLE);
        infoPopup.getNegativeButton().setText(textNegative);
        // clickListener must be non-null; it runs after the dialog has been dismissed.
        infoPopup.setPositiveClickListener(clickListener);
        infoPopup.show();
    }

    /**
     * Single positive button; clickListener must be non-null, or a tap throws after the dialog
     * closes.
     */
    public static void showInfoWithButton(Activity activity,
                                          String message,
                                          String textPositive,
                                          View.OnClickListener clickListener) {
        InfoPopup infoPopup = new InfoPopup(activity);
        infoPopup.getPositiveButton().setText(textPositive);
        infoPopup.setContent(message);
        infoPopup.setTextSize(18);
        infoPopup.setPositiveClickListener(clickListener);
        infoPopup.show();
    }

    /**
     * Same as showInfoWithNegative, plus a cancelable flag that decides whether the back key can
     * close the dialog.
     */
    public static void showInfoWithNegativeCancelable(Activity activity,
                                                      String message,
                                                      String textPositive,
                                                      View.OnClickListener clickListener,
                                                      String textNegative,
                                                      boolean cancelable) {
        InfoPopup infoPopup = new InfoPopup(activity);
        infoPopup.getPositiveButton().setText(textPositive);
        infoPopup.setContent(message);
        infoPopup.setTextSize(18);
        infoPopup.getNegativeButton().setVisibility(View.VISIBLE);
        infoPopup.getNegativeButton().setText(textNegative);
        infoPopup.setPositiveClickListener(clickListener);
        infoPopup.setCancelable(cancelable);
        infoPopup.show();
    }

    /**
     * Positive button only, with its listener and a cancelable flag; the negative button stays
     * hidden.
     */
    public static void showInfoCancelable(Activity activity,
                                          String message,
                                          String textPositive,
                                          View.OnClickListener clickListener,
                                          boolean isCancelable) {
        InfoPopup infoPopup = new InfoPopup(activity);
        infoPopup.getPositiveButton().setText(textPositive);
        infoPopup.setContent(message);
        infoPopup.setTextSize(18);
        infoPopup.setPositiveClickListener(clickListener);
        infoPopup.setCancelable(isCancelable);
        infoPopup.show();
    }

    public static void showDualChoice(Activity activity,
                                      String message,
                                      String textPositive,
                                      View.OnClickListener clickListenerPositive,
                                      String textNegative,
                                      View.OnClickListener clickListenerNegative,
                                      boolean isCancelable) {
        InfoPopup infoPopup = new InfoPopup(activity);
        infoPopup.getPositiveButton().setText(textPositive);
        infoPopup.setContent(message);
        infoPopup.setTextSize(18);
        // Made visible here because setNegativeButton below sets only the text and the handler.
        infoPopup.getNegativeButton().setVisibility(View.VISIBLE);
        infoPopup.setPositiveClickListener(clickListenerPositive);
        // Both listeners are wrapped so the dialog dismisses first, so each listener must be
        // non-null.
        infoPopup.setNegativeButton(textNegative, clickListenerNegative);
        infoPopup.setCancelable(isCancelable);
        infoPopup.show();
    }
}
