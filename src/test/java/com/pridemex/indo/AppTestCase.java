package com.pridemex.indo;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Profile;
import com.library.entity.AndroidApplication;
import com.pridemex.indo.objects.Config;
import com.pridemex.indo.objects.UserInfo;
import com.pridemex.indo.prefs.AppState;
import com.pridemex.indo.prefs.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import apiserver.ApiServer;
import launcher.Phone;

/**
 * Starts the stub API server for each test and points the app at it. Robolectric keeps static
 * state between tests, so each test begins with the app's static state as a fresh start has it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port; getUrl gives the real address.
        server = new ApiServer(0);
        server.start();
        AndroidApplication.getApiConfig().setUrl(server.getUrl());
        // Clears the PreferenceStore singleton, so it is rebuilt against this test's application.
        Field store = PreferenceStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        // These AppState fields are reset to what a fresh start has, because they are static and
        // outlive a test.
        AppState.config = new Config();
        AppState.userInfo = new UserInfo();
        AppState.currentActivity = null;
        AppState.enableImportCode = 0;
        // No Facebook profile, so the login comes only from the stored user.
        Profile.setCurrentProfile(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected PreferenceStore prefs() {
        return PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Starts the activity as Android would and lets it settle. */
    protected <T extends Activity> T launch(Class<T> type) {
        return type.cast(Phone.launch(new Intent(RuntimeEnvironment.getApplication(), type)));
    }

    /**
     * Opens the app as a returning user whose Facebook login is stored: the splash logs them in
     * again and opens the main screen, which is returned.
     */
    protected Activity openMainAs(String facebookId, String name) {
        UserInfo user = new UserInfo();
        user.setFacebookId(facebookId);
        user.setName(name);
        prefs().saveUserInfo(user);
        // Marks the user as returning, not first-time.
        prefs().setFirstUse(false);
        // follow returns the screen that the splash opens.
        return Phone.follow(launch(com.pridemex.indo.activity.ActivitySplash.class));
    }
}
