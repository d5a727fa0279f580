/*
 * Checks the app's background entry points under Robolectric: pushes, token refresh, install
 * referrer broadcasts, package reports and virtual-app detection. A push enters as a JSON string
 * in the "payload" extra of a started MyGcmListenerService. The posted notification is read back
 * from the shadowed NotificationManager, and its content intent is replayed to see where a tap
 * leads. Effects on the backend are read from the server object that AppTestCase provides, after
 * Phone.settle has run. Tests that need configuration assign the static AppState.config before
 * acting.
 */
package com.pridemex.indo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.google.android.gms.iid.InstanceID;
import com.library.api.RequestCallback;
import com.pridemex.indo.activity.ActivityMain;
import com.pridemex.indo.activity.ActivitySplash;
import com.pridemex.indo.api.ApiClient;
import com.pridemex.indo.objects.Config;
import com.pridemex.indo.prefs.AppState;
import com.pridemex.indo.security.VirtualAppDetector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import launcher.Phone;

public class PushTest extends AppTestCase {

    /** For calls whose reply the caller does not read. */
    static final RequestCallback IGNORED = new RequestCallback() {
        public void onStart() {
        }

        public void onResult(Object data) {
        }

        public void onMessage(String message) {
        }
    };

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the notification posted under id 0 with no tag; if none was posted this is null and
     * the caller fails when it reads it.
     */
    private Notification push(String payload) {
        Phone.startService(new Intent(app, MyGcmListenerService.class).putExtra("payload", payload));
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
    }

    @Test
    public void typeOneStoresTheNoticeRefreshesTheBalanceAndOpensTheApp() throws Exception {
        ActivityMain main = (ActivityMain) openMainAs("10010001", "Lan Tran");
        server.user("10010001").put("MoneyCurrent", 50000);

        Notification shown = push("{\"Type\":1,\"Title\":\"Bonus\",\"Content\":\"You received 8.000 C\"}");
        // The server balance was set to 50000 just before the push, and the menu must show that
        // figure as "50.000 C".
        assertTrue(Phone.texts(main.fragmentMenu.getView()).contains("50.000 C"));
        assertEquals("You received 8.000 C", shown.extras.getString(Notification.EXTRA_TEXT));

        // getSavedIntent unwraps the PendingIntent, so the tap can be checked and launched without
        // any notification UI.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ActivitySplash.class.getName(), tap.getComponent().getClassName());
        assertTrue(Phone.screenText(Phone.follow(Phone.launch(tap))).contains("[dialog]\nYou received 8.000 C"));
    }

    @Test
    public void typeTwoOpensItsUrl() {
        Notification shown = push("{\"Type\":2,\"Title\":\"News\",\"Content\":\"Read what is new\",\"Url\":\"http://localhost/news\"}");
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(Uri.parse("http://localhost/news"), tap.getData());
    }

    @Test
    public void tokenRefreshRegistersTheTokenForTheConfigSender() {
        AppState.config = Config.parser(server.config);
        AppState.imei = "device-1";
        Phone.startService(new Intent("com.google.android.gms.iid.InstanceID").setClass(app, MyInstanceIDListenerService.class));
        Phone.follow(null);
        for (int i = 0; i < 20 && server.pushTokens.isEmpty(); i++) {
            Phone.settle();
        }
        // InstanceID keeps one token per sender|scope pair, so this call returns the registered
        // token only if the service asked with sender 100000000001 and scope GCM.
        assertEquals(InstanceID.getInstance(app).getToken("100000000001", "GCM", null), server.pushTokens.get("device-1"));
    }

    @Test
    public void installReferrerReachesTheServerThenCampaignTracking() {
        String referrer = "utm_source=news&utm_medium=banner";
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", referrer));
        Phone.settle();
        assertEquals(referrer, server.referrers.get(0));
        // The receiver logs "referrer=" plus the extra, so this log shows the same referrer string
        // was passed on to it.
        assertEquals("referrer=" + referrer, ShadowLog.getLogsForTag("CampaignTrackingReceiver").get(0).msg);
    }

    @Test
    public void packageReportsReachTheServer() {
        new ApiClient().reportPackageName("10010001", "com.example.one", IGNORED);
        new ApiClient().reportAllPackageName("10010001", "com.example.one|com.example.two", IGNORED);
        Phone.settle();
        assertEquals(2, server.reports.size());
        // Each report is matched to its expected packagename by its cmd, so the order in which the
        // two requests arrive does not matter.
        for (Map<String, String> report : server.reports) {
            assertEquals(report.get("cmd").equals("reportPackageName") ? "com.example.one" : "com.example.one|com.example.two",
                    report.get("packagename"));
        }
    }

    @Test
    public void virtualAppDetectorFindsAnInstalledPackageOfTheConfigList() {
        AppState.config = Config.parser(server.config);
        VirtualAppDetector detector = new VirtualAppDetector(Robolectric.setupActivity(Activity.class));
        assertFalse(detector.hasVirtualApp());
        PackageInfo virtual = new PackageInfo();
        // Installing this package through the shadow package manager flips the same detector to
        // true, so the check reads installed packages on each call, not at construction.
        virtual.packageName = "com.example.parallelapps";
        shadowOf(app.getPackageManager()).installPackage(virtual);
        assertTrue(detector.hasVirtualApp());
    }
}
