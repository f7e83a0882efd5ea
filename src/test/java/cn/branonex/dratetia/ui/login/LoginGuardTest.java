/*
 * Drives one signed-in-only action through LoginGuard in four stages that share the same action,
 * activity and application storage. The stages are: no user, a refused token login, an accepted
 * token login, and one more request while signed in. Each stage replaces the /user/get_info reply
 * before calling UserManager.login, and the stages must run in this order. The refused login comes
 * first, so the accepted one is the only thing that can raise the run count.
 */
package cn.branonex.dratetia.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import account.sdk.data.user.store.AccountStore;
import cn.branonex.dratetia.model.BaseResult;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.utils.UserManager;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * An action that needs a signed-in user: the guard opens the login route and runs the action only
 * once a token login went through (the token's user read from the stand-in and saved); a refused
 * token saves nothing and leaves the action waiting.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginGuardTest {

    /**
     * Host passed with every reply path given to standIn.put in this class.
     */
    private static final String HOST = "forum.example";

    @Rule
    public StandInRule standIn = new StandInRule().withModules("clLogin");

    /**
     * Application whose stored preferences UserPrefs and AccountStore read, so sign-in state
     * carries from one stage to the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void actionWaitsForTheTokenLoginThenRunsAndLaterRunsAtOnce() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger runs = new AtomicInteger();
        LoginGuard.LoginCallback action = new LoginGuard.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                runs.incrementAndGet();
            }
        };

        // With nobody signed in, requireLogin starts the login entry instead of running the
        // action, so the count stays 0 and the action is kept waiting.
        LoginGuard.getInstance().requireLogin(screen, action);
        assertEquals("cn.branonex.dratetia.ui.login.LoginMainActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, runs.get());

        // A reply with this code and message is the one the asserts below show being refused:
        // nothing is stored and the action does not run.
        standIn.put(HOST, "/user/get_info", "{\"code\":2,\"msg\":\"登录已失效\"}");
        AtomicInteger answers = new AtomicInteger();
        // Both outcomes bump the same counter, so the wait below ends whichever way the client
        // reports the refused token.
        UserManager.login(app, "tok-old", new Callback<BaseResult>() {
            @Override
            public void success(BaseResult result, Response response) {
                answers.incrementAndGet();
            }

            @Override
            public void failure(RetrofitError error) {
                answers.incrementAndGet();
            }
        });
        // The token goes out as the ac_token query parameter of the info request.
        assertEquals("tok-old", standIn.await("user/get_info").queryParameter("ac_token"));
        StandInRule.until(() -> answers.get() == 1);
        assertEquals(1, answers.get());
        assertEquals(0, runs.get());
        assertFalse(UserPrefs.isLoggedIn(app));
        // An empty stored token shows the refused login saved nothing.
        assertEquals("", AccountStore.getAccessToken(app));

        standIn.put(HOST, "/user/get_info", "{\"code\":1,\"data\":{\"uid\":\"7\",\"nick\":\"老王\"}}");
        // A null callback here means the accepted login is seen only through the action registered
        // at the start, which the guard runs once the user is saved.
        UserManager.login(app, "tok-7", null);
        StandInRule.until(() -> runs.get() == 1);
        assertEquals(1, runs.get());
        assertTrue(UserPrefs.isLoggedIn(app));
        assertEquals("7", AccountStore.getUid(app));
        assertEquals("tok-7", AccountStore.getAccessToken(app));

        // Now signed in, requireLogin runs the action at once, so the count goes from 1 to 2 and
        // no login screen is started.
        LoginGuard.getInstance().requireLogin(screen, action);
        assertEquals(2, runs.get());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
