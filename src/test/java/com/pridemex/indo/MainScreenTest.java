/*
 * Checks the main screen for the seeded account: its tabs, the sliding menu's text and rows, the
 * share-code and phone-verify dialogs, and the notification badge and list. open reloads the main
 * screen into main, which every helper reads. menuText collects the texts of the menu fragment,
 * tapRow clicks menu rows by item id, and drawerOpen asks the DrawerLayout after time has passed.
 * Server-side effects are read back from the test server, and notification state from preferences.
 */
package com.pridemex.indo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pridemex.indo.activity.ActivityContact;
import com.pridemex.indo.activity.ActivityHistoryEarn;
import com.pridemex.indo.activity.ActivityHistoryPayment;
import com.pridemex.indo.activity.ActivityMain;
import com.pridemex.indo.activity.ActivityNotify;
import com.pridemex.indo.activity.ActivityTopUser;
import com.pridemex.indo.activity.ActivityWebview;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import launcher.Phone;

public class MainScreenTest extends AppTestCase {

    private ActivityMain main;

    private void open() {
        main = (ActivityMain) openMainAs("10010001", "Lan Tran");
    }

    private String menuText() {
        // Texts come out one per line, which the startsWith and endsWith checks rely on.
        return Phone.texts(main.fragmentMenu.getView());
    }

    // Robolectric draws no frames by itself: let the slide's time pass, then draw the screen once.
    private boolean drawerOpen() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        Phone.settle();
        View menu = main.findViewById(R.id.layout_sliding_menu);
        // The drawer is the parent of the sliding menu view and is asked whether that view is
        // open.
        return ((DrawerLayout) menu.getParent()).isDrawerOpen(menu);
    }

    private void tapRow(int id) {
        ListView list = main.fragmentMenu.getListView();
        // Matches rows by menu item id rather than position, and clicks each match with a freshly
        // built row view.
        for (int i = 0; i < list.getCount(); i++)
            if (main.fragmentMenu.menuAdapter.getItem(i).id == id)
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        Phone.settle();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        Phone.settle();
    }

    @Test
    public void mainScreenShowsTabsAndUserAndItsMenuButtonTogglesTheDrawer() {
        open();
        ViewGroup tabs = main.findViewById(R.id.message_view_indicator);
        String[] labels = {"Tasks", "Events", "Rewards"};
        // Three tabs, each with a label and a top compound drawable (index 1 of
        // getCompoundDrawables is the top one).
        assertEquals(3, tabs.getChildCount());
        for (int i = 0; i < 3; i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            assertEquals(labels[i], tab.getText().toString());
            assertNotNull(tab.getCompoundDrawables()[1]);
        }
        // The menu begins with name, the code LAN1001, balance and the verify row, and ends with
        // the version line.
        assertTrue(menuText().startsWith("Lan Tran\nLAN1001\n42.000 C\nVerify phone number\n"));
        assertTrue(menuText().endsWith("\nVersion 1.0.4\n"));

        // The same menu button opens the drawer and then closes it.
        click(R.id.fragment_home_ll_menu);
        assertTrue(drawerOpen());
        click(R.id.fragment_home_ll_menu);
        assertFalse(drawerOpen());
    }

    @Test
    public void menuRowsOpenTheirScreensAndCloseTheDrawer() {
        open();
        // Each row holds a menu item id, the screen it should open and its TYPE extra, with -1
        // where the intent has none, since getIntExtra then returns that default.
        Object[][] rows = {{2, ActivityHistoryPayment.class, -1}, {3, ActivityHistoryEarn.class, -1},
                {4, ActivityTopUser.class, -1}, {6, ActivityWebview.class, 2}, {7, ActivityContact.class, -1},
                {8, ActivityWebview.class, 0}};
        for (Object[] row : rows) {
            // The drawer is opened before every tap, so each row's tap is seen to close it.
            main.openMenu();
            assertTrue(drawerOpen());
            tapRow((Integer) row[0]);
            assertFalse(drawerOpen());
            Activity shown = Phone.follow(main);
            assertEquals(row[1], shown.getClass());
            assertEquals(row[2], shown.getIntent().getIntExtra("TYPE", -1));
        }
    }

    @Test
    public void shareCodeRowCreditsAFriendsCodeOnceAndShowsTheServersMessage() throws Exception {
        open();
        // An unknown code is refused first, then a valid one credits 1000: 42000 + 1000 = 43000.
        String[] codes = {"NOPE", "BUDI1002"};
        for (String code : codes) {
            tapRow(1);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText(code);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Phone.settle();
        }
        String shown = Phone.screenText(main);
        assertTrue(shown.contains("Invalid share code"));
        assertTrue(shown.contains("Thank you! +1000 C"));
        assertEquals(43000, server.user("10010001").getLong("MoneyCurrent"));
        assertTrue(menuText().contains("43.000 C"));

        // After reopening, the menu no longer offers the share-code row, since a code was already
        // used.
        open();
        assertFalse(menuText().contains("Enter share code"));
    }

    @Test
    public void verifyRowSendsACodeAndTheRightOneVerifiesTheNumber() throws Exception {
        open();
        click(R.id.menu_confirm);
        AlertDialog otp = ShadowAlertDialog.getLatestAlertDialog();
        EditText code = otp.findViewById(R.id.layout_popup_otp_code);
        // Send with an empty number only shows the toast.
        otp.findViewById(R.id.layout_popup_otp_send).performClick();
        assertEquals("Please enter the information.", ShadowToast.getTextOfLatestToast());

        ((EditText) otp.findViewById(R.id.layout_popup_otp_numberphone)).setText("081234567");
        otp.findViewById(R.id.layout_popup_otp_send).performClick();
        Phone.settle();
        // Reads the code the test server issued for this number, so the right one can be typed
        // later.
        String sent = server.lastOtp("081234567");
        // A wrong code leaves the number unverified and shows the server's message.
        code.setText("1");
        otp.findViewById(R.id.layout_popup_otp_confirm).performClick();
        Phone.settle();
        assertTrue(Phone.screenText(main).contains("Wrong code"));

        code.setText(sent);
        otp.findViewById(R.id.layout_popup_otp_confirm).performClick();
        Phone.settle();
        // Once verified, the number replaces the verify row in the menu and the server stores
        // VerifyOTP as true.
        assertTrue(menuText().startsWith("Lan Tran\nLAN1001\n42.000 C\n081234567\n"));
        assertEquals("true", server.user("10010001").getString("VerifyOTP"));
    }

    @Test
    public void badgeCountsNewerNotificationsAndTheBellListsThemOnce() throws Exception {
        // The last seen id is 3 and the two added notifications are newer, so the badge shows 2
        // and opening the list moves the stored id to 5.
        prefs().saveNotifyId(3);
        server.addNotify("Double coins today.");
        server.addNotify("New events.");
        // Stored notification content is shown in a dialog when the main screen opens.
        prefs().saveContentNotify("Your card is on its way.");
        open();
        TextView badge = main.findViewById(R.id.fragment_home_tv_notify_number);
        assertEquals("2", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertTrue(Phone.screenText(main).contains("[dialog]\nYour card is on its way.\n"));
        Phone.dialogs().get(0).dismiss();

        click(R.id.fragment_home_img_notify);
        Activity list = Phone.follow(main);
        assertTrue(list instanceof ActivityNotify);
        assertTrue(Phone.texts(list.findViewById(R.id.layout_list_lv_list)).startsWith("1\nNew events.\n2\nDouble coins today.\n3\n"));
        // Opening the list leaves no dialog showing.
        assertTrue(Phone.dialogs().isEmpty());
        assertEquals(5, prefs().getNotifyId());

        // A relaunch after the list was seen hides the badge.
        main = (ActivityMain) Phone.launch(new Intent(list, ActivityMain.class));
        assertEquals(View.GONE, main.findViewById(R.id.fragment_home_tv_notify_number).getVisibility());
    }
}
