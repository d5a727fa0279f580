// Stands in for the phone around the app (Robolectric is the device): it starts the activities and
// services that the app asks for, as Android would, runs the main looper until the app settles, and
// reads or draws what is on the screen. Used by the launcher and the tests.
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.library.entity.AndroidApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

public final class Phone {

    private Phone() {
    }

    /**
     * Runs the main looper until no AsyncTask or API request is in flight and nothing has been posted
     * to it for a quarter second (at most 15 s).
     */
    public static void settle() {
        long deadline = System.currentTimeMillis() + 15000;
        long lastBusy = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                lastBusy = System.currentTimeMillis();
            } else if (working()) {
                lastBusy = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - lastBusy > 250) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static boolean working() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        if (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) {
            return true;
        }
        try {
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Set<?> requests = (Set<?>) current.get(AndroidApplication.getInstance().getRequestQueue());
            synchronized (requests) {
                return !requests.isEmpty();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activity that the intent names, shows it and lets it settle. */
    public static Activity launch(Intent intent) {
        try {
            // Only an explicit component is started. Android would resolve an intent without one;
            // here that throws.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Runs what the app has asked Android to start since the last call: its own services, then its
     * own activities, one after another. Returns the last activity started, or current when none was.
     */
    public static Activity follow(Activity current) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent service; (service = app.getNextStartedService()) != null; ) {
            startService(service);
        }
        for (Intent next; (next = app.getNextStartedActivity()) != null; ) {
            // Intents with no component and other packages' activities are only printed, never
            // resolved or started. Android would hand them to a matching app.
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                System.out.println("Outside intent: " + next);
                continue;
            }
            current = launch(next);
            for (Intent service; (service = app.getNextStartedService()) != null; ) {
                startService(service);
            }
        }
        return current;
    }

    /** Creates the service that the intent names and hands it the intent, as Android does. */
    public static Service startService(Intent intent) {
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // Each call builds a fresh service and starts it with flags 0 and start id 1. Android
            // creates a running service once and gives every later start a new, higher id.
            Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
            settle();
            return service;
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The dialogs showing now over a live activity, oldest first (a finished activity's window is gone). */
    public static List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && !(owner instanceof Activity && ((Activity) owner).isFinishing())) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    /** The texts shown by the view and its visible children, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /** The texts of the activity's screen, then those of each dialog over it. */
    public static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder(texts(activity.getWindow().getDecorView()));
        for (Dialog dialog : dialogs()) {
            out.append("[dialog]\n").append(texts(dialog.getWindow().getDecorView()));
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window, with any dialog centred over it, into a PNG file. */
    public static void screenshot(Activity activity, File png) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Robolectric draws no frames by itself: let a second pass and draw twice, so that
        // scrolls and layouts still pending finish as a phone's frames would finish them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.draw(canvas);
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        screen.draw(canvas);
        for (Dialog dialog : dialogs()) {
            View window = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            canvas.drawColor(0x66000000);
            window.draw(canvas);
            canvas.restore();
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
