/*
 * Checks UserSession's answers against what AccountStore writes, so both read the same stored
 * account under Robolectric's application context. One test walks a session from empty through
 * sign-in and profile edits to clearing. The other pins the two cases that are not a signed-in
 * session: a uid of "-1", and an account with a uid but no access token. The first test relies on
 * Robolectric starting each test with fresh app storage, since it expects no account before
 * writing one.
 */
package account.core.data.user.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import account.sdk.data.user.store.AccountStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginThenLogout() {
        // Before anything is saved, the session reports signed out and the uid reads as an empty
        // string, not null.
        assertFalse(UserSession.isLogin(context));
        assertEquals("", UserSession.getUid(context));

        // The account and the token are saved in separate calls, and both are needed for
        // isAuthorized to be true.
        AccountStore.saveAccount(context, "1001", "driver", "https://img/a.png", "13800000000");
        AccountStore.saveAccessToken(context, "token-1");
        assertTrue(UserSession.isLogin(context));
        assertTrue(UserSession.isAuthorized(context));
        assertEquals("1001", UserSession.getUid(context));
        assertEquals("driver", UserSession.getNickname(context));
        assertEquals("token-1", UserSession.getToken(context));

        // Edits made through UserSession are read back through other getters: getNick returns what
        // setNickname stored, so both names read the same value.
        UserSession.setNickname(context, "new nick");
        UserSession.updateAvatar(context, "https://img/b.png");
        assertEquals("new nick", UserSession.getNick(context));
        assertEquals("https://img/b.png", UserSession.getAvatar(context));

        // Clearing the store ends the session, and the token falls back to an empty string, as the
        // uid does at the start.
        AccountStore.clear(context);
        assertFalse(UserSession.isLogin(context));
        assertFalse(UserSession.isAuthorized(context));
        assertEquals("", UserSession.getToken(context));
    }

    @Test
    public void uidMinusOneOrNoTokenIsNotASignedInSession() {
        // A uid of "-1" counts as signed out, and clipboard use is refused with it.
        AccountStore.saveAccount(context, "-1", "", "", "");
        assertFalse(UserSession.isLogin(context));
        assertFalse(UserSession.isClipboardAllowed(context));

        // Any other uid counts as signed in even without a token, but isAuthorized stays false
        // until a token is saved.
        AccountStore.saveAccount(context, "7", "n", "", "");
        assertTrue(UserSession.isLogin(context));
        assertFalse(UserSession.isAuthorized(context));
    }
}
