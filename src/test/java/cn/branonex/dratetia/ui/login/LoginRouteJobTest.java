/*
 * Follows a password login from a guarded action to its end, building each screen from the Intent
 * the one before it recorded. Robolectric records started activities rather than launching them,
 * which is why each screen is built by hand. Both replies are registered before the button press.
 * The test then checks the two requests in order: the token in the /api/login reply is the one
 * sent to /user/get_info. The single run of the action and the finishing of both login screens are
 * checked only after the action has run.
 */
package cn.branonex.dratetia.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import account.sdk.data.user.store.AccountStore;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

/**
 * The login route: an action that needs a signed-in user opens the login entry, its login button
 * the password screen; a password login against the stand-in saves the token's user, closes the
 * login screens and runs the waiting action.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRouteJobTest {

    /**
     * Host under which both replies below are registered.
     */
    private static final String HOST = "forum.example";

    @Rule
    public StandInRule standIn = new StandInRule().withModules("clLogin");

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPasswordLoginRunsTheActionThatWaitedForIt() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger runs = new AtomicInteger();
        LoginGuard.getInstance().requireLogin(screen, new LoginGuard.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                runs.incrementAndGet();
            }
        });
        // The Intent the guard recorded when it sent the user to the login entry.
        Intent route = shadowOf(screen).getNextStartedActivity();
        Activity entry = Robolectric.buildActivity(LoginMainActivity.class, route).setup().get();
        // The entry's login button records the Intent for LoginActivity, which is read back on the
        // next line to build the password screen.
        entry.findViewById(R.id.login_main_login_btn).performClick();
        Activity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(entry).getNextStartedActivity()).setup().get();

        standIn.put(HOST, "/api/login", "{\"code\":1,\"data\":{\"ac_token\":\"tok-9\"}}");
        // The uid in this reply is what AccountStore is expected to hold afterwards.
        standIn.put(HOST, "/user/get_info", "{\"code\":1,\"data\":{\"uid\":\"9\",\"nick\":\"小李\"}}");
        ((EditText) login.findViewById(R.id.login_phone_et)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_pwd_et)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();

        // The phone field is sent as the username form field.
        assertEquals("13800000000", standIn.await("api/login").formField("username"));
        // tok-9 from the login reply becomes the ac_token of the follow-up info request, so the
        // user is fetched with the new token.
        assertEquals("tok-9", standIn.await("user/get_info").queryParameter("ac_token"));
        // The action runs only after the info reply has been handled, so wait for it instead of
        // asserting at once.
        StandInRule.until(() -> runs.get() == 1);
        assertEquals(1, runs.get());
        assertTrue(UserPrefs.isLoggedIn(app));
        assertEquals("9", AccountStore.getUid(app));
        // Both the password screen and the entry under it finish once the login succeeds.
        assertTrue(login.isFinishing());
        assertTrue(entry.isFinishing());
    }
}
