/*
 * Drives the main screen's ad list end to end under Robolectric against the test API server. Each
 * test opens the app as one stored user, then taps rows, dialog buttons and gestures and lets the
 * work settle. It checks the texts on screen, what the server stores for that user (install status
 * per ad, coins, kept days), and what the app holds in AppState or has started. install makes an
 * app appear on the phone, because ad rows react to installed packages.
 */
package com.pridemex.indo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.library.api.RequestCallback;
import com.library.utl.Utilities;
import com.pridemex.indo.activity.ActivityKeepApp;
import com.pridemex.indo.api.ApiClient;
import com.pridemex.indo.layouts.LayoutAdvertise;
import com.pridemex.indo.prefs.AppState;

import net.evlara.android.os.OffersManager;
import net.evlara.android.video.VideoAdManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

import apiserver.ApiServer;
import launcher.Phone;

public class AdvertiseTest extends AppTestCase {

    private static final String LAN = "10010001";
    /**
     * Ignores every reply, for calls made only for the state they leave on the server.
     */
    private static final RequestCallback QUIET = new RequestCallback() {
        public void onStart() {
        }

        public void onResult(Object result) {
        }

        public void onMessage(String message) {
        }
    };

    private Activity main;
    private PullToRefreshListView pull;
    private ListView list;

    @Test
    public void adsArePagedByTenInstalledOnesAreReportedAndPullRefreshes() throws Exception {
        install("com.example.stepcounter");
        // Set before open so the config the app loads has it; with 0 the offer wall row is hidden
        // while the video row stays.
        server.config.put("adxmioffer", 0);
        open();

        assertEquals(4, server.status(LAN, 2));
        assertEquals(9, rows());
        assertFalse(ads().contains("Step Counter"));
        assertEquals(View.GONE, main.findViewById(R.id.footer_offer_ll_evlara).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.footer_video_ll_evlara).getVisibility());

        // Selecting the last row scrolls to the end, which loads the next page: 9 rows become 11.
        list.setSelection(list.getCount() - 1);
        Phone.settle();
        assertEquals(11, rows());
        assertTrue(ads().contains("Daily Quiz"));

        list.setSelection(0);
        Phone.settle();
        long t = SystemClock.uptimeMillis();
        // One touch drag from y 50 to 400 in 20 px steps, far enough to trigger the list's
        // refresh.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 400; y += 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
        Phone.settle();
        // The reloaded list has 10 rows and now includes the installed app, with its mark.
        assertEquals(10, rows());
        assertTrue(ads().contains("Step Counter\nInstalled before"));

        tap(1);
        assertTrue(Phone.screenText(main).contains("This app was installed before"));
    }

    @Test
    public void installingAnAdAndAnsweringItsQuestionCreditsItsPrice() throws Exception {
        open();
        tap(0);
        assertTrue(Phone.texts(dialog()).contains("Remaining: 100\nInstall the app and open it"));
        dialog().findViewById(R.id.popup_advertise_btn_left).performClick();
        Phone.settle();
        assertEquals("market://details?id=com.example.quicknotes",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // The store start is recorded as status 1 for ad 1 before the app exists on the phone.
        assertEquals(1, server.status(LAN, 1));

        install("com.example.quicknotes");
        // Once the app is installed, confirming from the row moves the status to 2 and brings up
        // the question.
        View question = askQuestion(0);
        assertEquals(2, server.status(LAN, 1));
        assertTrue(Phone.texts(question).contains("What is the first word on the start screen?"));
        answer(question, "Welcome");

        // The starting balance is 42000 (see the next test), so 42000 + 6000 = 48000, both on the
        // server and, after the refresh, in AppState.
        assertTrue(Phone.screenText(main).contains("Correct! +6000 C"));
        assertEquals(48000, server.user(LAN).getLong("MoneyCurrent"));
        assertEquals(3, server.status(LAN, 1));
        assertFalse(ads().contains("Quick Notes"));
        assertEquals(48000, AppState.userInfo.getMoneyCurrent());
    }

    @Test
    public void anEmptyOrWrongAnswerEarnsNothingAndKeepsTheAd() throws Exception {
        // Puts ad 1 at status 1 on the server before the app starts, as if the store button had
        // been pressed earlier.
        new ApiClient().updateStatusInstall(LAN, 1, AppState.getImei(), 1, QUIET);
        install("com.example.quicknotes");
        open();
        View question = askQuestion(0);

        // An empty answer gets a prompt and a wrong one an error; both leave coins, status and the
        // row as they were.
        answer(question, "");
        assertTrue(Phone.screenText(main).contains("Please enter your answer."));
        answer(question, "Hello");
        assertTrue(Phone.screenText(main).contains("Wrong answer. Open the app, look again and retry."));

        assertEquals(42000, server.user(LAN).getLong("MoneyCurrent"));
        assertEquals(2, server.status(LAN, 1));
        assertTrue(ads().contains("Quick Notes\nNot confirmed"));
    }

    @Test
    public void anAdWithAPostbackIsInstalledAndOpenedDirectly() {
        open();
        // Row 10 exists only after the second page loads, so the list is scrolled to the end
        // first.
        list.setSelection(list.getCount() - 1);
        Phone.settle();
        tap(10);
        dialog().findViewById(R.id.popup_advertise_btn_left).performClick();
        Phone.settle();
        assertEquals(1, server.status(LAN, 11));

        install("com.example.cityguide");
        // Clears the store start from the first click, so the next started activity read is the
        // app launch.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(10);
        // With the app installed, a tap alone moves the status to 2, and the left button then
        // launches the app with no question.
        assertEquals(2, server.status(LAN, 11));
        dialog().findViewById(R.id.popup_advertise_btn_left).performClick();
        assertEquals("com.example.cityguide",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getPackage());
    }

    @Test
    public void keptAppsAreListedWhileInstalledAndADayIsCountedAfterOpeningOne() {
        install("com.example.quicknotes");
        // Confirms ads 1 and 2 on the server, each with an answer and signed with md5 of the user
        // id, device id, ad number and the server's key.
        for (int ad = 1; ad <= 2; ad++) {
            String imei = AppState.getImei();
            new ApiClient().confirmInstall(LAN, imei, ad, 100 + ad, ad == 1 ? "Welcome" : "8000",
                    Utilities.md5(LAN + imei + ad + ApiServer.PRIVATE_KEY), QUIET);
        }
        open();

        main.findViewById(R.id.footer_relative_keep).performClick();
        Activity keep = Phone.follow(main);
        assertTrue(keep instanceof ActivityKeepApp);
        assertTrue(Phone.screenText(keep).contains("Quick Notes"));
        assertFalse(Phone.screenText(keep).contains("Step Counter"));
        // Opening the keep list reports ad 2, whose app is not installed, as uninstalled, and
        // leaves ad 1 alone.
        assertTrue(server.uninstalled(LAN, 2));
        assertFalse(server.uninstalled(LAN, 1));

        ((PullToRefreshListView) keep.findViewById(R.id.layout_list_lv_list)).getRefreshableView()
                .performItemClick(null, 1, 1);
        Phone.settle();
        dialog().findViewById(R.id.layout_popup_set_up).performClick();
        assertEquals("com.example.quicknotes",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getPackage());
        // Launching the kept app does not count a day at once; the count rises only after up to
        // five seconds of main-looper time have run.
        assertEquals(0, server.daysKept(LAN, 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Phone.settle();
        assertEquals(1, server.daysKept(LAN, 1));
    }

    @Test
    public void offersWallAndVideoRowsReachTheAdSdk() {
        // The SDK's show counts are static and outlive each test, so the test compares against
        // values read first.
        int offers = OffersManager.showCount, videos = VideoAdManager.showCount;
        open();
        main.findViewById(R.id.footer_offer_ll_evlara).performClick();
        main.findViewById(R.id.footer_video_ll_evlara).performClick();
        assertEquals(offers + 1, OffersManager.showCount);
        assertEquals(videos + 1, VideoAdManager.showCount);
    }

    /**
     * Settles pending work, then opens the main screen and finds its pull-to-refresh list and the
     * ListView inside it.
     */
    private void open() {
        Phone.settle();
        main = openMainAs(LAN, "Lan Tran");
        pull = find(main.getWindow().getDecorView(), PullToRefreshListView.class);
        list = pull.getRefreshableView();
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match, or null when none is found.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private int rows() {
        // The pull-to-refresh list wraps the adapter to add its header and footer views, so the
        // wrapped adapter counts only ad rows.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private String ads() {
        return Phone.texts(find(main.getWindow().getDecorView(), LayoutAdvertise.class));
    }

    private void tap(int row) {
        // Clicks position row + 1 because the header is at position 0, e.g. tap(0) clicks the
        // first ad.
        list.performItemClick(null, row + 1, row + 1);
        Phone.settle();
    }

    private static View dialog() {
        // The most recently shown dialog; its decor view lets findViewById search the whole
        // window.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    /** With the app installed, a tap on the row and "Confirm" show the question. */
    private View askQuestion(int row) {
        tap(row);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Phone.settle();
        return dialog();
    }

    private void answer(View question, String text) {
        ((EditText) question.findViewById(R.id.popup_advertise_edt_answer)).setText(text);
        question.findViewById(R.id.popup_advertise_btn_left).performClick();
        Phone.settle();
    }

    /** Adds the package to the phone with a launcher activity. */
    private static void install(String pkg) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The activity must be known before a filter is added to it; the checked exception from
        // adding it becomes an AssertionError, so callers need not declare it.
        pm.addActivityIfNotPresent(launcher);
        try {
            pm.addIntentFilterForActivity(launcher, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
