package cn.branonex.dratetia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import account.sdk.data.user.store.AccountStore;
import backend.StandInServer;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.login.LoginMainActivity;
import cn.branonex.dratetia.ui.profile.UserLabelActivity;
import cn.branonex.dratetia.utils.prefs.CommonStatusPrefs;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start as StartRun takes it: the launcher, the guide on a first run (then the interest labels
 * when the backend has them), MainActivity after it, whose bar's tabs each take a share of its width
 * and open their screens when tapped; signed out, the message tab asks for a login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {AndroidTabHost.class, AndroidTabHost.Spec.class})
public class StartTest {

    // Compared with the activity's class name as a string, the same way path.shown entries are
    // checked.
    private static final String MAIN = "cn.branonex.dratetia.ui.MainActivity";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // JUnit makes a new instance for each test, so each test gets its own StartPath and its own
    // list of shown activities.
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private final StartPath path = new StartPath(app);

    @Before
    public void setUp() throws Exception {
        // A new temporary folder per test keeps one test's backend state and recorded requests out
        // of the next.
        server = StartData.serve(tmp.newFolder("backend"));
    }

    @After
    public void tearDown() {
        // The path's activities are ended whatever the test's outcome, so no destroyed screen
        // stays registered for broadcasts.
        path.close();
        // Null when setUp failed before it assigned the server.
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void theFirstRunGoesThroughTheGuideToMainActivityOnTheHomeTab() throws Exception {
        Activity guide = path.launch();
        // The first activity shown is the launcher; launch returns the last one, which is the
        // guide on a first run because the welcome code is still unset.
        assertEquals("cn.branonex.dratetia.ui.StartPageActivity", path.shown.get(0).getClass().getName());
        assertEquals("cn.branonex.dratetia.ui.welcome.AppHelpActivity", guide.getClass().getName());

        guide.findViewById(R.id.help_show_button).performClick();
        Activity main = path.follow(guide);
        assertEquals(MAIN, main.getClass().getName());
        // the guide is shown once: leaving it set the flag that StartPageActivity reads
        assertFalse(CommonStatusPrefs.isWelcomeAppCodeUnset(app));
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        assertEquals("main", tabs.getCurrentTabTag());
        // The home tab's fragment is added under the same tag as the tab.
        assertNotNull(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("main"));
        // the app asked the stand-in for the tab badges, and the home tab shows the topic of its feed
        assertNotNull(server.lastRequest("/home_tab/get_list"));
        assertTrue(StartPath.texts(main).contains(StartData.FEED_TOPIC));
    }

    @Test
    public void laterRunsGoStraightToMainActivityOnTheTabTheLinkAsksFor() throws Exception {
        // Any value set here makes later starts skip the guide.
        CommonStatusPrefs.setWelcomeAppCode(app, 1);
        Bundle extras = new Bundle();
        // Launch extras carry the tab to select, as a push or a deep link would.
        extras.putString("extra_select_tag", "circle");
        Activity main = path.launch(extras);
        assertEquals(MAIN, main.getClass().getName());
        assertEquals("circle", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }

    @Test
    public void eachTabShowsItsScreenWithTheStandInData() throws Exception {
        CommonStatusPrefs.setWelcomeAppCode(app, 1);
        // signed in: the message and mine tabs ask for a login otherwise
        AccountStore.saveAccount(app, "1001", "Driver", "", "");
        AccountStore.saveAccessToken(app, "start-test");
        Activity main = path.launch();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Each pair is a tab tag and a text its screen must show. It starts on circle because
        // launch already lands on main, and it ends on main to check that the feed is shown again.
        String[][] shown = {{"circle", StartData.BRAND}, {"message", StartData.SYSTEM_MESSAGE}, {"mine", "我的帖子"},
                {"main", StartData.FEED_TOPIC}};
        for (String[] tab : shown) {
            // Tapping the bar's tab view, rather than selecting the tab by tag, makes UsableViews
            // check that the view is shown and not covered.
            UsableViews.tap(tabView(tabs, tab[0]));
            StartPath.settle();
            assertEquals(tab[0], tabs.getCurrentTabTag());
            UsableViews.assertUsable(UsableViews.text(main.getWindow().getDecorView(), tab[1]));
        }
        // the send tab opens the composer
        UsableViews.tap(tabView(tabs, "send"));
        // Follow settles first, then opens the activity the send tab started.
        assertEquals("SendActivity", path.follow(main).getClass().getSimpleName());
    }

    @Test
    public void aFirstRunWithInterestLabelsOffersThemAfterTheGuideAndSendsThePickedOne() throws Exception {
        // These answers exist only in this test, so only this first run goes on to the labels
        // screen after the guide.
        server.put("forum.example", "/user/getClassify", "{\"code\":1,\"data\":[{\"id\":\"3\",\"name\":\"改装\"},"
                + "{\"id\":\"7\",\"name\":\"自驾游\"}]}");
        server.put("forum.example", "/user/addUserClassify", "{\"code\":1}");
        Activity guide = path.launch();
        UsableViews.tap(guide.findViewById(R.id.help_show_button));
        Activity labels = path.follow(guide);
        assertEquals(UserLabelActivity.class, labels.getClass());
        UsableViews.shot(labels, "user-labels");

        // Picking the label 自驾游 should send its id, 7, as the classify parameter checked below.
        UsableViews.tap(textView(labels.findViewById(R.id.recyclerView), "自驾游"));
        UsableViews.tap(labels.findViewById(R.id.label_ok));
        StartPath.settle();
        assertEquals("7", server.lastRequest("/user/addUserClassify").queryParameter("classify"));
        // Confirming the labels starts MainActivity from the labels screen.
        assertEquals(MAIN, path.follow(labels).getClass().getName());
    }

    @Test
    public void signedOutTheMessageTabAsksForALoginThatRefusesEmptyFieldsAndTakesAPhoneAndPassword() throws Exception {
        CommonStatusPrefs.setWelcomeAppCode(app, 1);
        // Login and profile answers, so a valid form can complete a sign-in.
        server.put("forum.example", "/api/login", "{\"code\":1,\"data\":{\"ac_token\":\"tok-9\"}}");
        server.put("forum.example", "/user/get_info", "{\"code\":1,\"data\":{\"uid\":\"9\",\"nick\":\"小李\"}}");
        Activity main = path.launch();
        UsableViews.tap(tabView(main.findViewById(android.R.id.tabhost), "message"));
        Activity entry = path.follow(main);
        assertEquals(LoginMainActivity.class, entry.getClass());
        UsableViews.shot(entry, "login-entry");
        UsableViews.tap(entry.findViewById(R.id.login_main_login_btn));
        Activity login = path.follow(entry);

        // the bar has no background of its own, so its title is dark on the light window
        TextView title = textView(login.findViewById(R.id.toollbar), "登录");
        // A luminance under 0.3 means a dark color; a white title would be near 1.
        assertTrue(Color.luminance(title.getCurrentTextColor()) < 0.3f);
        EditText phone = UsableViews.assertUsable(login.findViewById(R.id.login_phone_et));
        EditText password = UsableViews.assertUsable(login.findViewById(R.id.login_pwd_et));
        assertEquals("请输入手机号", phone.getHint().toString());
        assertEquals("请输入密码", password.getHint().toString());
        UsableViews.shot(login, "login");
        // With both fields empty, the tap must send no login request.
        UsableViews.tap(login.findViewById(R.id.login_btn));
        StartPath.settle();
        assertNull(server.lastRequest("/api/login"));

        phone.setText("13800000000");
        password.setText("secret1");
        UsableViews.tap(login.findViewById(R.id.login_btn));
        StartPath.settle();
        // The phone number goes to the server as the username form field.
        assertEquals("13800000000", server.lastRequest("/api/login").formField("username"));
        assertTrue(UserPrefs.isLoggedIn(app));
        assertTrue(login.isFinishing());
    }

    /** The shown text view in root whose text is text. */
    private static TextView textView(android.view.View root, String text) {
        // Walks depth-first in child order and returns the first match, or null. contentEquals
        // compares styled text by its characters.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = textView(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The bar's view of the tab tagged tag (in MainActivity.initTabs' order), as a user taps it. */
    private static android.view.View tabView(TabHost tabs, String tag) {
        // The index must follow the bar's order, so send is 2 and message is 3; StartData.TABS
        // leaves send out and cannot be used for this.
        int index = java.util.Arrays.asList("main", "circle", "send", "message", "mine").indexOf(tag);
        return tabs.getTabWidget().getChildTabViewAt(index);
    }
}
