// Stands in for the phone's home screen: starts the stub API server on the address that api.config
// names, launches the app's MAIN/LAUNCHER activity under Robolectric with the real Application,
// follows what the app starts until it settles, then prints the screen and writes its picture.
package launcher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.library.entity.AndroidApplication;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.URL;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer(new URL(AndroidApplication.getApiConfig().getUrl()).getPort());
        server.start();
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Only the first MAIN/LAUNCHER activity is started; a home screen would list every
            // one. An empty list throws here.
            ResolveInfo home = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
            intent.setClassName(home.activityInfo.packageName, home.activityInfo.name);
            Activity activity = Phone.follow(Phone.launch(intent));
            File png = new File("target/screen.png");
            Phone.screenshot(activity, png);
            System.out.println("Resumed activity: " + activity.getClass().getName());
            System.out.println("Screen:\n" + Phone.screenText(activity));
            System.out.println("Picture: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
