/*
 * Checks the signed-in user's chat store. Messages saved through the shared manager read back
 * oldest first behind a date row, and the conversation summary and the unread badge follow them.
 * Muting and the stranger-push setting decide what the badge counts. The blacklist keeps each id
 * once. Each test releases the database helper and saves account 1001 before taking the shared
 * manager, so the store it opens belongs to that user, and releases the helper again afterwards.
 */
package cn.branonex.dratetia.chatdb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import account.sdk.data.user.store.AccountStore;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.model.message.ChattingMessageModel;
import cn.branonex.dratetia.model.message.ChattingSessionModel;
import cn.branonex.dratetia.utils.prefs.NotifyStatusPrefs;
import cn.branonex.dratetia.utils.prefs.PersonalChatPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The chat database of the signed-in user, through the app's shared holder. */
@RunWith(RobolectricTestRunner.class)
public class ChatDatabaseTest {

    private Application app;
    private ChattingDao dao;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        // The helper is released before the account is saved, so the manager fetched below opens
        // its store for account 1001 and not for whoever was signed in before.
        MessageDbHelper.release();
        AccountStore.saveAccount(app, "1001", "me", "", "");
        dao = AppInitializer.getSharedManager();
    }

    @After
    public void closeDatabase() {
        // Releasing after each test leaves the next test to open its own store from scratch.
        MessageDbHelper.release();
    }

    /**
     * Builds a plain text message between two user ids, with type 0 and status 2, at the given
     * time in milliseconds.
     */
    private static ChattingMessageModel text(String from, String to, String text, long time) {
        ChattingMessageModel m = new ChattingMessageModel();
        m.setFrom_user_id(from);
        m.setTo_user_id(to);
        m.setText(text);
        m.setCreate_time(time);
        m.setType(0);
        m.setStatus(2);
        return m;
    }

    /**
     * Returns the session whose user id matches; a missing session throws AssertionError, so the
     * test fails there rather than on a null later.
     */
    private static ChattingSessionModel session(List<ChattingSessionModel> sessions, String uid) {
        for (ChattingSessionModel s : sessions) {
            if (uid.equals(s.getUser_id())) {
                return s;
            }
        }
        throw new AssertionError("no session " + uid);
    }

    @Test
    public void messagesReadBackInOrderAndCountAsUnreadUntilCleared() {
        dao.addFollowing("2002");
        // The first two messages come from 2002 and are saved with true; the reply from 1001 is
        // saved with false, and only the first two make up the badge of 2 asserted below.
        dao.saveMessage(text("2002", "1001", "hi", 1000), true);
        dao.saveMessage(text("2002", "1001", "there", 2000), true);
        dao.saveMessage(text("1001", "2002", "yo", 3000), false);

        List<String> texts = new ArrayList<>();
        for (ChattingMessageModel m : dao.loadRecentMessages("2002", 10)) {
            // A type-99 row stands in for the date header, so the expected list starts with
            // "[date]" before the three texts in time order 1000, 2000, 3000.
            texts.add(m.getType() == 99 ? "[date]" : m.getText());
        }
        assertEquals("[[date], hi, there, yo]", texts.toString());

        ChattingSessionModel s = session(dao.listNonStrangerSessions(1, 20), "2002");
        // The session shows the newest message, "yo" at 3000, even though that one is outgoing.
        assertEquals("yo", s.getContent());
        assertEquals(2, s.getBadge());
        assertEquals(2, dao.countUnreadBadge());

        // a muted conversation adds nothing to the unread count
        PersonalChatPrefs.setDoNotDisturb(app, "2002", true);
        assertEquals(0, dao.countUnreadBadge());
        // Muting is switched back off so the clearing step below is checked against a real count
        // of 2.
        PersonalChatPrefs.setDoNotDisturb(app, "2002", false);

        AppInitializer.getInstance().clearUnreadCount("2002");
        assertEquals(0, dao.countUnreadBadge());
    }

    @Test
    public void strangersCountOnlyWhileStrangerPushIsOn() {
        ChattingMessageModel m = text("3003", "1001", "hello", 1000);
        dao.saveMessage(m, true);
        // 3003 was never followed, so saving its message marks it as a stranger and it shows in
        // the stranger session list.
        assertTrue(m.isStranger);
        assertEquals("3003", session(dao.listStrangerSessions(1, 20), "3003").getUser_id());

        NotifyStatusPrefs.setPushStrangerMsg(app, true);
        assertEquals(1, dao.countUnreadBadge());
        NotifyStatusPrefs.setPushStrangerMsg(app, false);
        assertEquals(0, dao.countUnreadBadge());
    }

    @Test
    public void blackListAddsRemovesAndReplaces() {
        BlackListDao blackList = new BlackListDao(app);
        blackList.addBlackUser("5");
        blackList.addBlackUser("6");
        // Adding 6 twice still leaves a single 6 in the ids read back.
        blackList.addBlackUser("6");
        assertArrayEquals(new long[]{5, 6}, blackList.getBlackUserIds());

        blackList.removeBlackUser("5");
        assertArrayEquals(new long[]{6}, blackList.getBlackUserIds());

        // an empty replacement keeps the stored list
        blackList.replaceBlackList(new String[0]);
        assertArrayEquals(new long[]{6}, blackList.getBlackUserIds());
        blackList.replaceBlackList(new String[]{"7", "8"});
        assertArrayEquals(new long[]{7, 8}, blackList.getBlackUserIds());

        blackList.clearAll();
        assertEquals(0, blackList.getBlackUserIds().length);
    }
}
