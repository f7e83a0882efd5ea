package cn.branonex.dratetia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.TabHost;

import androidx.fragment.app.FragmentActivity;

import backend.StandInServer;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.utils.prefs.CommonStatusPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start as StartRun takes it: the launcher, the guide on a first run, MainActivity after it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AndroidTabHost.class, AndroidTabHost.Spec.class})
public class StartTest {

    private static final String MAIN = "cn.branonex.dratetia.ui.MainActivity";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StartData.serve(tmp.newFolder("backend"));
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void theFirstRunGoesThroughTheGuideToMainActivityOnTheHomeTab() throws Exception {
        StartPath path = new StartPath(app);
        Activity guide = path.launch();
        assertEquals("cn.branonex.dratetia.ui.StartPageActivity", path.shown.get(0).getClass().getName());
        assertEquals("cn.branonex.dratetia.ui.welcome.AppHelpActivity", guide.getClass().getName());

        guide.findViewById(R.id.help_show_button).performClick();
        Activity main = path.follow(guide);
        assertEquals(MAIN, main.getClass().getName());
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        assertEquals("main", tabs.getCurrentTabTag());
        assertNotNull(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("main"));
        // the app asked the stand-in for the tab badges
        assertNotNull(server.lastRequest("/home_tab/get_list"));
    }

    @Test
    public void laterRunsGoStraightToMainActivityOnTheTabTheLinkAsksFor() throws Exception {
        CommonStatusPrefs.setWelcomeAppCode(app, 1);
        Bundle extras = new Bundle();
        extras.putString("extra_select_tag", "circle");
        Activity main = new StartPath(app).launch(extras);
        assertEquals(MAIN, main.getClass().getName());
        assertEquals("circle", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }
}
