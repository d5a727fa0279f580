/*
 * Covers app start from the launcher icon through splash, walkthrough and Facebook login, using
 * the test server and preferences that AppTestCase provides. Tests steer the splash screen by
 * switching the network off through the ConnectivityManager shadow, stopping or replacing the
 * server, or editing its config. Phone.follow then takes the activity the screen opens next. Login
 * tests set the current Profile before clicking the login button, then check the server record,
 * AppState and the stored user.
 */
package com.pridemex.indo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.facebook.Profile;
import com.library.entity.AndroidApplication;
import com.pridemex.indo.activity.ActivityLogin;
import com.pridemex.indo.activity.ActivityMain;
import com.pridemex.indo.activity.ActivitySplash;
import com.pridemex.indo.activity.ActivityWalkThrough;
import com.pridemex.indo.objects.UserInfo;
import com.pridemex.indo.prefs.AppState;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import apiserver.ApiServer;
import launcher.Phone;

public class LaunchTest extends AppTestCase {

    @Test
    public void launcherIconOpensTheWalkthroughOnFirstUseAndTheNextLaunchReadsTheCachedConfig() {
        // Resolves the entry point the way a home screen would, querying MAIN/LAUNCHER in this
        // package, then targets the first match by class name.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(home, 0);
        assertEquals(ActivitySplash.class.getName(), found.get(0).activityInfo.name);
        home.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);

        Activity splash = Phone.launch(home);
        // Splash starts the registration service as it begins.
        assertEquals(RegistrationIntentService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getComponent().getClassName());
        assertTrue(Phone.follow(splash) instanceof ActivityWalkThrough);
        // The first launch saves the fetched config in preferences.
        assertTrue(prefs().loadConfig().contains("updateInfo"));

        // With the server down, a second launch still reaches the walkthrough, and the hotline
        // comes from the config cached by the first launch.
        server.stop();
        assertTrue(Phone.follow(Phone.launch(home)) instanceof ActivityWalkThrough);
        assertEquals("0800000001", AppState.config.getHotline1());
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogBeforeGoingOn() throws Exception {
        // Setting the update version to 5 in the served config brings up the update dialog.
        server.config.getJSONObject("applicationInfo").getJSONObject("updateInfo").put("version", "5");

        Activity splash = launch(ActivitySplash.class);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new version is out.", shadowOf(update).getMessage().toString());
        // While the dialog is up, splash has not started any activity yet.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // The negative button skips the update and lets splash go on to the walkthrough.
        update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Phone.settle();
        assertTrue(Phone.follow(splash) instanceof ActivityWalkThrough);
    }

    @Test
    public void storedFacebookUserIsLoggedInAgainAndSeesTheMainScreen() {
        Activity shown = openMainAs("10010001", "Lan Tran");

        assertTrue(shown instanceof ActivityMain);
        assertEquals("Lan Tran", AppState.userInfo.getName());
        assertTrue(Phone.screenText(shown).contains("Quick Notes"));
    }

    @Test
    public void offlineShowsTheCheckNetworkAlert() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the app.
        shadowOf(cm).setActiveNetworkInfo(null);

        Activity splash = launch(ActivitySplash.class);

        assertEquals(splash.getString(R.string.popup_alert_check_network_connect),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Offline, no config is fetched, so the stored config stays empty.
        assertEquals("", prefs().loadConfig());
    }

    @Test
    public void continuingAfterAnOfflineStartLogsTheStoredUserIn() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Keeps the online NetworkInfo so the connection can be restored later in the test.
        shadowOf(cm).setActiveNetworkInfo(null);
        UserInfo user = new UserInfo();
        user.setFacebookId("10010001");
        prefs().saveUserInfo(user);
        // A stored user and firstUse false lead splash to log that user in instead of showing the
        // walkthrough.
        prefs().setFirstUse(false);

        Activity splash = launch(ActivitySplash.class);
        // Positive is pressed once while offline and again after the network is restored; only
        // then does splash reach the main screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.settle();
        shadowOf(cm).setActiveNetworkInfo(online);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.settle();

        assertTrue(Phone.follow(splash) instanceof ActivityMain);
    }

    @Test
    public void theDeviceIdIsKeptInTheAppsOwnStorageAndAnEmptyIdIsReadBackFromIt() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        prefs().saveImei("dev-42");
        // Even with external storage mounted, the id is not written to the shared external folder.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "zalo/zalo.txt").exists());

        // Clearing the in-memory id makes getImei read it back from the app's own storage.
        AppState.imei = "";
        assertEquals("dev-42", AppState.getImei());
    }

    @Test
    public void serverFailureShowsTheRetryDialogWhoseButtonLoadsTheConfigAgain() throws Exception {
        server.stop();
        Activity splash = launch(ActivitySplash.class);
        assertTrue(Phone.screenText(splash).contains(splash.getString(R.string.try_again)));

        // Port 0 takes a free port, so the API base URL is pointed at the new server before the
        // retry.
        server = new ApiServer(0);
        server.start();
        com.library.entity.AndroidApplication.getApiConfig().setUrl(server.getUrl());
        // The retry dialog's positive button loads the config again.
        Phone.dialogs().get(0).findViewById(R.id.popup_info_btn_positive).performClick();
        Phone.settle();

        assertTrue(Phone.follow(splash) instanceof ActivityWalkThrough);
        assertTrue(prefs().loadConfig().contains("updateInfo"));
    }

    @Test
    public void crashReportIsLoggedOnTheServerAndTheReportDialogShows() {
        // An ERROR extra makes splash report the crash text instead of starting up: the server
        // logs it, the crash dialog shows and no activity starts.
        Intent crashed = new Intent(RuntimeEnvironment.getApplication(), ActivitySplash.class)
                .putExtra("ERROR", "java.lang.IllegalStateException: boom");

        Activity splash = Phone.launch(crashed);

        assertTrue(server.logs.get(0).endsWith("java.lang.IllegalStateException: boom"));
        assertTrue(Phone.screenText(splash).contains(splash.getString(R.string.error_crash_app)));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void walkthroughHasFivePagesAndTheLastOneOpensTheLogin() {
        ActivityWalkThrough walk = launch(ActivityWalkThrough.class);
        ViewPager pager = walk.findViewById(R.id.viewpager);
        View login = walk.findViewById(R.id.activity_walk_through_btnRedirectLogin);
        assertEquals(5, pager.getAdapter().getCount());

        // The login button stays hidden on each page until the last one, and each page's fragment
        // has its image set once selected.
        for (int i = 0; i < 5; i++) {
            assertEquals(View.GONE, login.getVisibility());
            pager.setCurrentItem(i, false);
            Phone.settle();
            ImageView page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.fragment_page_walk_through_image);
            assertNotNull(page.getDrawable());
        }
        assertEquals(View.VISIBLE, login.getVisibility());
        // On the last page the indicator is hidden while the login button shows.
        assertEquals(View.GONE, walk.findViewById(R.id.indicator).getVisibility());

        login.performClick();
        assertTrue(Phone.follow(walk) instanceof ActivityLogin);
    }

    @Test
    public void facebookLoginCreatesTheUserOnTheServerAndOpensTheMainScreen() throws Exception {
        prefs().setFirstUse(false);
        Activity login = Phone.follow(launch(ActivitySplash.class));
        assertTrue(login instanceof ActivityLogin);
        // The login screen shows the hotline from the config.
        assertTrue(Phone.screenText(login).contains("0800000001"));

        // The current Profile supplies the id and name that the login button sends.
        Profile.setCurrentProfile(new Profile("10030003", "Ayu Lestari"));
        login.findViewById(R.id.acvitity_login_btn_face).performClick();
        Phone.settle();

        assertTrue(Phone.follow(login) instanceof ActivityMain);
        assertEquals("Ayu Lestari", server.user("10030003").getString("Name"));
        assertEquals("Ayu Lestari", AppState.userInfo.getName());
        assertEquals("10030003", prefs().loadUserInfo().getFacebookId());
    }

    @Test
    public void aLoginReplyWithoutTheImportFlagShowsTheErrorAndLogsOut() throws Exception {
        // Answers every path on a free loopback port with code 0 and an info object that has no
        // EnableImportCode field.
        HttpServer bare = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        bare.createContext("/", exchange -> {
            byte[] reply = "{\"code\":0,\"message\":\"\",\"info\":{\"FacebookId\":\"10030003\"}}".getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        bare.start();
        // The API base URL now points at this server, so the login request goes to it.
        AndroidApplication.getApiConfig().setUrl("http://localhost:" + bare.getAddress().getPort() + "/api");
        Activity login = launch(ActivityLogin.class);

        Profile.setCurrentProfile(new Profile("10030003", "Ayu Lestari"));
        login.findViewById(R.id.acvitity_login_btn_face).performClick();
        Phone.settle();
        // Stopped at once, after the reply has been handled.
        bare.stop(0);

        assertTrue(Phone.screenText(login).contains("EnableImportCode"));
        // A null current profile after the error shows the user was logged out.
        assertNull(Profile.getCurrentProfile());
    }

    @Test
    public void aRefusedLoginShowsTheServersMessageAndLogsOut() {
        Activity login = launch(ActivityLogin.class);

        // The test server refuses a login with an empty id, and its message must appear on screen.
        Profile.setCurrentProfile(new Profile("", "Nobody"));
        login.findViewById(R.id.acvitity_login_btn_face).performClick();
        Phone.settle();

        assertTrue(Phone.screenText(login).contains("Missing Facebook id"));
        assertNull(Profile.getCurrentProfile());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
