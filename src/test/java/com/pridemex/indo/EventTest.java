/*
 * Drives the events tab of the main screen for the account with id LAN and checks each kind of
 * event from tap to result. openEvents must run first, because it fills main and list, which tap,
 * send and the tests reuse. tap clicks a row and returns the newest dialog, and send types into
 * that popup and presses its left button. Balances are read back from the test server through
 * balance, and started activities come from the application shadow through started, so each test
 * checks both the server record and the screen.
 */
package com.pridemex.indo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pridemex.indo.activity.ActivityLikeFacebook;
import com.pridemex.indo.layouts.LayoutEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import launcher.Phone;

public class EventTest extends AppTestCase {

    /**
     * Id of the account every test acts as; balance reads the server record stored under the same
     * id.
     */
    private static final String LAN = "10010001";
    private Activity main;
    private ListView list;

    /** Opens the events tab as Lan (42000 coins). */
    private void openEvents() {
        main = openMainAs(LAN, "Lan Tran");
        ((ViewGroup) main.findViewById(R.id.message_view_indicator)).getChildAt(1).performClick();
        Phone.settle();
        ViewGroup pager = main.findViewById(R.id.message_view_pager);
        // Scans the pager's children for the LayoutEvent page; if none is found, list stays null
        // and tap cannot click.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i) instanceof LayoutEvent)
                list = ((PullToRefreshListView) pager.getChildAt(i).findViewById(R.id.list)).getRefreshableView();
    }

    /** Taps the row of the event with this id (rows follow the pull-to-refresh header) and returns the popup. */
    private Dialog tap(int eventId) {
        // Position and id are both eventId, so tap(1) clicks position 1, the first row below the
        // header.
        list.performItemClick(null, eventId, eventId);
        Phone.settle();
        List<Dialog> shown = Phone.dialogs();
        // The popup is the last entry of Phone.dialogs(), so an earlier dialog still listed is not
        // the one returned.
        return shown.get(shown.size() - 1);
    }

    private void send(Dialog popup, String text) {
        ((EditText) popup.findViewById(R.id.layout_import_text_edt_text_import)).setText(text);
        popup.findViewById(R.id.popup_event_btn_left).performClick();
        Phone.settle();
    }

    private long balance() throws Exception {
        return server.user(LAN).getLong("MoneyCurrent");
    }

    private Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void giftCodeIsShownInTheImportPopupAndItsImportCredits() throws Exception {
        openEvents();
        Dialog popup = tap(1);
        String text = Phone.texts(popup.getWindow().getDecorView());
        assertTrue(text.contains("Your gift code: "));

        // (?s) lets .* span line breaks, and the group keeps only the word characters after the
        // label: text "... Your gift code: ABC12 ..." yields ABC12, which is then imported.
        send(popup, text.replaceAll("(?s).*Your gift code: (\\w+).*", "$1"));

        // The starting 42000 plus the 500 credit gives 42500 on the server, and the menu shows it
        // with a dot as the thousands separator.
        assertEquals(42500, balance());
        assertTrue(Phone.screenText(main).contains("Thank you! +500 C"));
        assertEquals("42.500 C", ((TextView) main.findViewById(R.id.menu_money)).getText().toString());
    }

    @Test
    public void textImportIsCreditedOnceAndAnEmptyTextIsRefused() throws Exception {
        openEvents();
        Dialog popup = tap(2);
        // A lone space counts as empty: the popup stays open and only the toast appears.
        send(popup, " ");
        assertEquals("Please enter the information.", ShadowToast.getTextOfLatestToast());

        send(popup, "lan@example.com");
        assertFalse(popup.isShowing());
        assertTrue(Phone.screenText(main).contains("Thank you! +300 C"));

        // Tapping the same event again opens a fresh popup; the repeat import is refused and the
        // balance stays at 42000 + 300 = 42300.
        send(tap(2), "lan@example.com");
        assertTrue(Phone.screenText(main).contains("You already received the coins of this event"));
        assertEquals(42300, balance());
    }

    @Test
    public void shareAndNewsEventsStartTheirIntents() {
        openEvents();
        tap(4).findViewById(R.id.popup_event_btn_left).performClick();
        // The started intent carries the actual share intent in its EXTRA_INTENT extra.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Earn coins for phone top-ups: http://localhost/share", share.getStringExtra(Intent.EXTRA_TEXT));

        tap(6).findViewById(R.id.popup_event_btn_left).performClick();
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost/news", view.getDataString());
    }

    @Test
    public void likingTheFanPageCreditsOnceAndBackReturnsTheLike() throws Exception {
        openEvents();
        tap(5).findViewById(R.id.popup_event_btn_left).performClick();
        Activity like = Phone.follow(main);
        assertTrue(like instanceof ActivityLikeFacebook);

        WebView web = like.findViewById(R.id.webview);
        String page = shadowOf(web).getLastLoadedUrl();
        // Fan, unfan, then fan again are fed to the page's WebViewClient as loaded resources; the
        // balance below shows the two fan loads credit 200 only once.
        for (String state : new String[]{"?fan&", "?unfan&", "?fan&"}) {
            shadowOf(web).getWebViewClient().onLoadResource(web, page + state + "ref=page");
            Phone.settle();
        }

        assertEquals(42200, balance());
        assertEquals("42.200 C", ((TextView) main.findViewById(R.id.menu_money)).getText().toString());
        // Back finishes the like screen with a result whose "like" extra is true.
        like.onBackPressed();
        assertTrue(shadowOf(like).getResultIntent().getBooleanExtra("like", false));
    }
}
