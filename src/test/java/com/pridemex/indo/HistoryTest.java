/*
 * Checks the screens reached from the main menu: payment and earning history, top earners, web
 * pages and contact. Each test opens the main screen through openMain, then fromMenu selects a
 * menu row and follows the activity it starts, cast to the expected class. pay places prepaid
 * payments straight through ApiClient for the seeded account so the histories have rows. list and
 * rows read the pull-to-refresh list and count its items without header and footer views.
 */
package com.pridemex.indo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pridemex.indo.activity.ActivityContact;
import com.pridemex.indo.activity.ActivityHistoryEarn;
import com.pridemex.indo.activity.ActivityHistoryPayment;
import com.pridemex.indo.activity.ActivityMain;
import com.pridemex.indo.activity.ActivityTopUser;
import com.pridemex.indo.activity.ActivityWebview;
import com.pridemex.indo.api.ApiClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import launcher.Phone;

public class HistoryTest extends AppTestCase {

    private ActivityMain main;

    /** A returning user on the main screen. */
    private void openMain(String facebookId, String name) {
        main = (ActivityMain) openMainAs(facebookId, name);
    }

    /**
     * Calls onMenuSelected directly instead of tapping the drawer; the cast throws if the row
     * opened another screen.
     */
    private <T extends Activity> T fromMenu(int row, Class<T> type) {
        main.onMenuSelected(row);
        return type.cast(Phone.follow(main));
    }

    private static ListView list(Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.layout_list_lv_list)).getRefreshableView();
    }

    private static int rows(ListView list) {
        // Counts only data rows: for example 12 items with one header and one footer give getCount
        // 14 and a result of 12.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private void pay(int times) {
        for (int i = 0; i < times; i++) {
            // Each call is a 5000 top-up of product T1-5K to one number, with PushTest.IGNORED as
            // the last argument; outcomes are checked on the screens after settle.
            new ApiClient().payPrePaid("10010001", "T1-5K", "0812345678", 5000, PushTest.IGNORED);
        }
        Phone.settle();
    }

    @Test
    public void paymentHistoryPagesByTenAndARowOpensItsContent() throws Exception {
        // Raises the balance to 60000 so twelve payments of 5000, 60000 in total, fit.
        server.user("10010001").put("MoneyCurrent", 60000);
        pay(12);
        openMain("10010001", "Lan Tran");
        ActivityHistoryPayment history = fromMenu(2, ActivityHistoryPayment.class);
        ListView list = list(history);
        // The first page holds ten of the twelve payments.
        assertEquals(10, rows(list));

        // Scrolling to the last row and letting 100 ms of main-looper time pass loads the next
        // page; after settle all 12 rows are listed.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Phone.settle();
        assertEquals(12, rows(list));

        // Position getHeaderViewsCount() is the first data row, the newest payment; its content
        // opens in a dialog.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertTrue(Phone.screenText(history).contains("[dialog]\nTop-up Telco One 5000 to 0812345678"));
    }

    @Test
    public void earnHistoryMarksEarningsWithPlus() throws Exception {
        pay(1);
        openMain("10010001", "Lan Tran");
        ActivityHistoryEarn history = fromMenu(3, ActivityHistoryEarn.class);
        String screen = Phone.screenText(history);
        // Spending shows with a minus and earning with a plus, both with dot separators: -5.000C
        // for the one payment and +42.000C for the starting coins.
        assertTrue(screen, screen.contains("Earning history") && screen.contains("-5.000C") && screen.contains("+42.000C"));

        // Header count + 1 is the second data row, the opening balance entry.
        list(history).performItemClick(null, list(history).getHeaderViewsCount() + 1, 1);
        assertTrue(Phone.screenText(history).contains("[dialog]\nOpening balance"));
    }

    @Test
    public void emptyHistoriesShowTheirText() {
        // This account has no payments or earnings, so both lists show their empty text.
        openMain("10030003", "Ann Lee");
        assertTrue(Phone.screenText(fromMenu(2, ActivityHistoryPayment.class)).contains("You have no payment history yet."));
        assertTrue(Phone.screenText(fromMenu(3, ActivityHistoryEarn.class)).contains("You have no earning history yet."));
    }

    @Test
    public void topEarnersAreRankedWithTheTopThreeColoured() {
        openMain("10030003", "Ann Lee");
        ActivityTopUser top = fromMenu(4, ActivityTopUser.class);
        // Ranks, names and balances are listed from most coins to least, including an account with
        // 0 C.
        assertTrue(Phone.screenText(top).contains("1\nLan Tran\n42.000 C\n2\nBudi Santoso\n15.000 C\n3\nAnn Lee\n0 C\n"));
        int[] colours = {R.drawable.top_red, R.drawable.top_orange, R.drawable.top_blue};
        ListView list = list(top);
        for (int i = 0; i < 3; i++) {
            // Rows are read from the list's laid-out child views; backgrounds are compared by
            // constant state because each getDrawable call returns a separate drawable.
            View rank = list.getChildAt(list.getHeaderViewsCount() + i).findViewById(R.id.item_top_user_rank);
            assertEquals(top.getDrawable(colours[i]).getConstantState(), rank.getBackground().getConstantState());
        }
    }

    @Test
    public void topEarnersShowTheEmptyTextWhenTheServerIsDown() {
        openMain("10010001", "Lan Tran");
        // Stopping the server after the main screen is open makes only the top-earners request
        // fail.
        server.stop();
        ActivityTopUser top = fromMenu(4, ActivityTopUser.class);
        assertTrue(Phone.screenText(top).contains("No top earners yet."));
    }

    @Test
    public void webPagesLoadTheConfigLinksWithTheirTitles() {
        openMain("10010001", "Lan Tran");
        String[][] pages = {{"Introduction", "introduction"}, {"Contact", "support"}, {"Guide", "guide"}};
        // TYPE 0, 1 and 2 open, in order, the introduction, contact and guide pages, each under
        // its own title.
        for (int type = 0; type < 3; type++) {
            Activity page = Phone.launch(new Intent(main, ActivityWebview.class).putExtra("TYPE", type));
            WebView web = page.findViewById(R.id.webview_new);
            String url = "http://localhost/" + pages[type][1] + ".html";
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
            assertTrue(Phone.screenText(page).startsWith(pages[type][0] + "\nLoading..."));
            // The page finish is reported to the WebViewClient by hand; after it the loading text
            // is gone.
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
            assertFalse(Phone.screenText(page).contains("Loading..."));
        }
    }

    @Test
    public void contactShowsTheConfigAndItsRowsSendTheirIntents() {
        openMain("10010001", "Lan Tran");
        ActivityContact contact = fromMenu(7, ActivityContact.class);
        assertTrue(Phone.screenText(contact).contains("Contact us\nhttp://localhost/fanpage\nsupport@example.com\n"
                + "Send us an email\nsupport.example\nChat on Skype\nhttp://localhost/\n"));
        int[] rows = {R.id.activity_contact_tv_fanpage, R.id.activity_contact_tv_chat_sky_1, R.id.activity_contact_tv_rate,
                R.id.activity_contact_tv_web};
        String[] opened = {contact.getString(R.string.fanpage_link), "skype:support.example?chat",
                "market://details?id=com.pridemex.indo", "http://localhost/"};
        // Each row starts an ACTION_VIEW intent for the matching entry of opened;
        // getNextStartedActivity takes one intent per click, so rows and expected links must stay
        // in the same order.
        for (int i = 0; i < rows.length; i++) {
            contact.findViewById(rows[i]).performClick();
            Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, sent.getAction());
            assertEquals(Uri.parse(opened[i]), sent.getData());
        }
        contact.findViewById(R.id.activity_contact_tv_sendmail).performClick();
        // The mail intent sits inside the started intent's EXTRA_INTENT, and its body carries the
        // user's name and code.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Lan Tran - LAN1001"));

        // The menu image on this screen finishes the activity.
        contact.findViewById(R.id.activity_contact_img_menu).performClick();
        assertTrue(contact.isFinishing());
    }
}
