/*
 * Walks the coin top-up flow as a logged-in user: open the main screen, pick the third indicator
 * tab, tap an operator's denomination card, enter a number in the dialog it opens and confirm. The
 * helpers share the main field, which openCard or the test itself sets, and they take the newest
 * dialog from Phone.dialogs. Each test then checks the server's stored balance, the card dialog's
 * state and the texts on screen. The prepaid and postpaid layouts are also built directly on the
 * activity and checked.
 */
package com.pridemex.indo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridemex.indo.activity.ActivityMain;
import com.pridemex.indo.layouts.LayoutTopupPostpaid;
import com.pridemex.indo.layouts.LayoutTopupPrepaid;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import launcher.Phone;

public class TopupTest extends AppTestCase {

    /**
     * Null until openCard or the test assigns it; text() reads from it.
     */
    private Activity main;

    /**
     * Takes the last entry of Phone.dialogs as the newest; with no dialog shown, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private static Dialog top() {
        List<Dialog> shown = Phone.dialogs();
        return shown.get(shown.size() - 1);
    }

    /** Taps a denomination of an operator in the list and returns the dialog it opens. */
    private static Dialog tapCard(ViewGroup operators, int operator, int card) {
        ((ViewGroup) operators.getChildAt(operator).findViewById(R.id.item_operator_ll_container)).getChildAt(card).performClick();
        Phone.settle();
        return top();
    }

    /** Opens the top-up tab as the user and taps a denomination. */
    private Dialog openCard(String facebookId, String name, int operator, int card) {
        main = openMainAs(facebookId, name);
        ((ViewGroup) main.findViewById(R.id.message_view_indicator)).getChildAt(2).performClick();
        Phone.settle();
        return tapCard(main.findViewById(R.id.layout_change_award_ll_operators), operator, card);
    }

    /**
     * Types the number, presses execute, then presses the neutral button of the latest AlertDialog
     * as the confirmation; if no AlertDialog was ever shown, getLatestAlertDialog gives null and
     * this throws.
     */
    private static void pay(Dialog dialog, String phone) {
        ((EditText) dialog.findViewById(R.id.change_award_popup_edt_custome_code)).setText(phone);
        dialog.findViewById(R.id.change_award_popup_btn_execute).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Phone.settle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void aCardIsPaidWithCoins() throws Exception {
        Dialog dialog = openCard("10010001", "Lan Tran", 0, 0);
        assertEquals("Telco One\nTelco Two\n", Phone.texts(main.findViewById(R.id.layout_change_award_ll_operators)));

        pay(dialog, "0812345678");

        assertEquals(37000, server.user("10010001").getLong("MoneyCurrent"));
        assertFalse(dialog.isShowing());
        assertTrue(Phone.screenText(main).contains("Top-up Telco One 5000 to 0812345678 is on its way"));
        // The same 37000 must show as "37.000 C" in both the top-up header and the menu, so both
        // are refreshed after paying.
        assertEquals("Your balance: 37.000 C", text(R.id.layout_change_award_tv_moneycurrent));
        assertEquals("37.000 C", text(R.id.menu_money));
        ((ActivityMain) main).onMenuSelected(2);
        assertTrue(Phone.screenText(Phone.follow(main)).contains("Telco One 5000"));
    }

    @Test
    public void anEmptyNumberOrAShortBalanceIsRefusedWithAMessage() throws Exception {
        Dialog dialog = openCard("10020002", "Budi Santoso", 0, 2);
        // Execute with the number field left empty must bring up this message dialog.
        dialog.findViewById(R.id.change_award_popup_btn_execute).performClick();
        assertTrue(Phone.texts(top().getWindow().getDecorView()).contains("The Phone number can't empty"));
        top().dismiss();

        pay(dialog, "0812345678");

        assertTrue(Phone.screenText(main).contains("Your balance is too low for this card"));
        // A refusal keeps the card dialog open with execute enabled and leaves the server balance
        // at 15000, so the user can try again.
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.change_award_popup_btn_execute).isEnabled());
        assertEquals(15000, server.user("10020002").getLong("MoneyCurrent"));
    }

    @Test
    public void aCardsLogoShowsTheDialogsOwnPlaceholderWhileItLoads() {
        openCard("10010001", "Lan Tran", 0, 0).dismiss();
        // Another card, read before the main looper delivers its loaded picture.
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.layout_change_award_ll_operators)).getChildAt(1)
                .findViewById(R.id.item_operator_ll_container)).getChildAt(1).performClick();
        // No settle has run since the click, so the logo must still hold the icon drawable; it is
        // compared by constant state rather than by instance.
        ImageView logo = top().findViewById(R.id.change_award_popup_img_logo);
        assertSame(main.getDrawable(R.drawable.icon).getConstantState(), logo.getDrawable().getConstantState());
    }

    @Test
    public void prepaidAndPostpaidViewsListTheServersOperators() {
        main = openMainAs("10010001", "Lan Tran");
        LayoutTopupPrepaid prepaid = new LayoutTopupPrepaid(main);
        LayoutTopupPostpaid postpaid = new LayoutTopupPostpaid(main);
        // Settles before the operator lists the layouts fill are read.
        Phone.settle();

        ViewGroup operators = prepaid.findViewById(R.id.layout_topup_prepaid_ll_operators);
        assertEquals("Telco One\nTelco Two\n", Phone.texts(operators));
        assertTrue(Phone.texts(tapCard(operators, 1, 1).getWindow().getDecorView()).contains("Prepaid"));

        GridView grid = postpaid.findViewById(R.id.layout_topup_postpaid_grv_operator);
        // Two grid items, matching the two operators listed for prepaid; position 1 is the second.
        assertEquals(2, grid.getCount());
        grid.performItemClick(null, 1, 1);
        assertTrue(Phone.texts(top().getWindow().getDecorView()).contains("Postpaid"));
    }
}
