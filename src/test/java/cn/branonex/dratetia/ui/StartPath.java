package cn.branonex.dratetia.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Follows the program from its launcher as Android would: the package's launch intent (the
 * manifest's MAIN/LAUNCHER activity), then each activity that the shown one starts, until one
 * starts nothing more. Each screen shown can be saved as a PNG and read for its texts.
 */
final class StartPath {

    /** How long network answers (OkHttp's threads) get to reach the main thread. */
    private static final long SETTLE_MS = 1500;

    private final Application app;
    final List<Activity> shown = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /** The activity that was to open next but is not in the build, or null. */
    String missing;

    StartPath(Application app) {
        this.app = app;
    }

    /** Starts the launcher and follows it on; returns the last activity shown. */
    Activity launch() throws Exception {
        return launch(null);
    }

    /** The same with extras on the launch intent, as push and deep links send it (e.g. extra_select_tag). */
    Activity launch(android.os.Bundle extras) throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        return open(intent);
    }

    /** Follows what the shown activity started (after a tap, say); returns it unchanged if nothing. */
    Activity follow(Activity from) throws Exception {
        settle();
        Intent intent = nextStarted(from);
        return intent == null ? from : open(intent);
    }

    private Activity open(Intent intent) throws Exception {
        missing = null;
        Activity current = null;
        while (intent != null) {
            Class<? extends Activity> type;
            try {
                type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                missing = intent.getComponent().getClassName();
                return current;
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.add(controller);
            current = controller.get();
            shown.add(current);
            settle();
            intent = nextStarted(current);
        }
        return current;
    }

    /**
     * Ends the screens shown, last first, so that none stays registered for the app's broadcasts
     * in the tests that run after.
     */
    void close() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).pause().stop().destroy();
        }
        controllers.clear();
    }

    /**
     * The next activity of the app that the shown one started. Intents without a component (the
     * system's permission dialog that MainActivity asks for) are passed over.
     */
    private static Intent nextStarted(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /**
     * Lets queued work and the stand-in's answers run on the main thread, the main looper's clock
     * going on as the time waited does (a screen's delayed work, as the feed's refresh tip hiding
     * 1.5 s after an answer, runs as on a phone).
     */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        long end = System.currentTimeMillis() + SETTLE_MS;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The texts of the visible text views on the screen, in layout order. */
    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the window into a PNG file in dir (needs native graphics). */
    static File screenshot(Activity activity, File dir, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
