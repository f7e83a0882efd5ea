package cn.branonex.dratetia.ui;

import android.app.Activity;
import android.app.Application;
import android.widget.TabHost;

import androidx.viewpager.widget.ViewPager;

import account.sdk.data.user.store.AccountStore;
import backend.StandInServer;
import cn.branonex.dratetia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * The start command (README, "Start"): {@code mvn -o test -Dtest=StartRun}. Runs the program in
 * Robolectric the way Android would: the backend stand-in on loopback holding the home screen's
 * data, the manifest's application, its launcher activity and on to MainActivity and each of its
 * tabs. Every screen shown is saved as a PNG under target/start/ and its texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AndroidTabHost.class, AndroidTabHost.Spec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    private static final File OUT = new File("target/start");

    @Test
    public void run() throws Exception {
        try (StandInServer server = StartData.serve(new File(OUT, "backend"))) {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("backend stand-in: " + server.url());
            System.out.println("application: " + app.getClass().getName());
            // signed in, so that the message and mine tabs show (they ask for a login otherwise)
            AccountStore.saveAccount(app, "1001", "Driver", "", "");
            AccountStore.saveAccessToken(app, "start-run");
            StartPath path = new StartPath(app);
            Activity screen = path.launch();
            for (Activity shown : path.shown) {
                print(shown, shown.getClass().getSimpleName());
            }
            if (path.missing != null) {
                System.out.println("== " + path.missing + ": not in the build yet (build/left-out.txt)");
            }
            if (screen == null) {
                return;
            }
            // the first run shows the guide; its button goes on
            if (screen.findViewById(R.id.help_show_button) != null) {
                screen.findViewById(R.id.help_show_button).performClick();
                Activity next = path.follow(screen);
                if (path.missing != null) {
                    System.out.println("== " + path.missing + ": not in the build yet (build/left-out.txt)");
                }
                if (next != null && next != screen) {
                    screen = next;
                    print(screen, screen.getClass().getSimpleName());
                }
            }
            // MainActivity's tabs
            TabHost tabHost = screen.findViewById(android.R.id.tabhost);
            if (tabHost != null) {
                for (String tag : StartData.TABS) {
                    tabHost.setCurrentTabByTag(tag);
                    StartPath.settle();
                    if (!tag.equals(tabHost.getCurrentTabTag())) {
                        System.out.println("== tab " + tag + ": not shown (now on " + tabHost.getCurrentTabTag() + ")");
                        continue;
                    }
                    print(screen, screen.getClass().getSimpleName() + "-" + tag);
                    // the home tab's second page, the recommended topics
                    ViewPager pages = "main".equals(tag) ? screen.findViewById(R.id.clcom_main_viewpager) : null;
                    if (pages != null) {
                        pages.setCurrentItem(1, false);
                        StartPath.settle();
                        print(screen, screen.getClass().getSimpleName() + "-main-recommend");
                        pages.setCurrentItem(0, false);
                    }
                }
                // the send tab stays on the current tab and opens the composer
                tabHost.setCurrentTabByTag("send");
                Activity composer = path.follow(screen);
                if (path.missing != null) {
                    System.out.println("== send: " + path.missing + " is not in the build yet");
                } else if (composer != null && composer != screen) {
                    print(composer, composer.getClass().getSimpleName());
                }
            }
            path.close();
            System.out.println("== the app sent:");
            for (StandInServer.RecordedRequest request : server.requests()) {
                System.out.println("  " + request);
            }
        }
    }

    private static void print(Activity screen, String name) throws Exception {
        File png = StartPath.screenshot(screen, OUT, name);
        List<String> texts = StartPath.texts(screen);
        System.out.println("== " + name + " (" + png.getPath() + ")");
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }
}
