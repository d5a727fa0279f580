package com.pridemex.indo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.pridemex.indo.activity.ActivityMain;
import com.pridemex.indo.activity.ActivitySplash;
import com.pridemex.indo.activity.ActivityWalkThrough;
import com.pridemex.indo.prefs.AppState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import launcher.Phone;

public class LaunchTest extends AppTestCase {

    @Test
    public void launcherIconOpensTheWalkthroughOnFirstUse() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(home, 0);
        assertEquals(ActivitySplash.class.getName(), found.get(0).activityInfo.name);
        home.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);

        Activity shown = Phone.follow(Phone.launch(home));

        assertTrue(shown instanceof ActivityWalkThrough);
        assertTrue(prefs().loadConfig().contains("updateInfo"));
    }

    @Test
    public void storedFacebookUserIsLoggedInAgainAndSeesTheMainScreen() {
        Activity shown = openMainAs("10010001", "Lan Tran");

        assertTrue(shown instanceof ActivityMain);
        assertEquals("Lan Tran", AppState.userInfo.getName());
        assertTrue(Phone.screenText(shown).contains("Quick Notes"));
    }
}
