/*
 * Covers the join request screen and the pending-members screen of a forum, run against the rule's
 * server under Robolectric. The join tests put a reason in the EditText, tap the toolbar's send
 * item and then look at what the server recorded or at the dialog shown. When the server has no
 * answer for a path it refuses with HTTP 404, and the second test relies on that. The
 * pending-members tests build ForumCheckMemberJoinActivity with a forum id, wait until its loading
 * tips view is gone or shows the empty text, and then read the list.
 */
package cn.branonex.dratetia.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;

import cn.branonex.dratetia.ui.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.StandInServer;

/**
 * A request to join a forum that checks its members, as the forum detail opens it: the reason the
 * user types goes to the forum server with the forum's id when the send item is tapped; an empty
 * reason sends nothing. The forum's managers see the pending requests (ForumCheckMemberJoinActivity,
 * opened from the forum's edit screen with its id and name).
 */
@RunWith(RobolectricTestRunner.class)
public class ForumJoinCheckJobTest {

    /**
     * The host that every answer in this file is registered under.
     */
    private static final String FORUM = "forum.api.example";

    @Rule
    public StandInRule backend = new StandInRule();

    @Test
    public void theSendItemSubmitsTheReasonForTheForum() throws Exception {
        // Gives the join endpoint a code 1 answer so the send, once the reason is filled in, is
        // accepted.
        backend.server.put(FORUM, "/forum/join_apply", "{\"code\":1,\"msg\":\"ok\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumJoinCheckActivity.class)
                .putExtra("tag_forum_id", "f9");
        ForumJoinCheckActivity join = Robolectric.buildActivity(ForumJoinCheckActivity.class, intent).setup().get();

        // Taps send while the reason field is still empty.
        join.getToolbar2().getMenu().performIdentifierAction(R.id.clcommunity_menu_forum_post_send, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper first lets any work posted by the tap run, so the null shows that
        // nothing was sent, rather than that it had not been sent yet.
        assertNull(backend.server.lastRequest("/forum/join_apply"));

        ((EditText) join.findViewById(R.id.reason)).setText("local owner");
        join.getToolbar2().getMenu().performIdentifierAction(R.id.clcommunity_menu_forum_post_send, 0);
        // Polls for up to five seconds, idling the main looper every 10 ms so callbacks posted
        // there can run; it stops early once the request shows up, and assertNotNull fails if time
        // ran out.
        long end = System.currentTimeMillis() + 5000;
        while (backend.server.lastRequest("/forum/join_apply") == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        StandInServer.RecordedRequest request = backend.server.lastRequest("/forum/join_apply");
        assertNotNull(request);
        // The forum id and the reason travel as query parameters, not form fields.
        assertEquals("f9", request.queryParameter("fid"));
        assertEquals("local owner", request.queryParameter("reason"));
    }

    @Test
    public void aRefusedAnswerShowsTheNetworkErrorAndKeepsTheScreen() {
        // no answer is put for forum/join_apply, so the stand-in refuses it with HTTP 404
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumJoinCheckActivity.class)
                .putExtra("tag_forum_id", "f9");
        // Built from an intent with a forum id, like the first test, but with no answer registered
        // for the join path.
        ForumJoinCheckActivity join = Robolectric.buildActivity(ForumJoinCheckActivity.class, intent).setup().get();

        ((EditText) join.findViewById(R.id.reason)).setText("local owner");
        join.getToolbar2().getMenu().performIdentifierAction(R.id.clcommunity_menu_forum_post_send, 0);
        // Waits for the refused request; settle then lets the error handling reach the UI before
        // the dialog is read.
        backend.await("/forum/join_apply");
        StandInRule.settle();

        // The text is searched for inside the latest dialog's decor view, so it must be shown in a
        // dialog and not in a toast.
        assertNotNull(UsableViews.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "网络异常，请稍后重试"));
        // After the error the screen must stay open with the typed reason still in the field.
        assertFalse(join.isFinishing());
        assertEquals("local owner", ((EditText) join.findViewById(R.id.reason)).getText().toString());
    }

    @Test
    public void theManagersSeeEachApplicantOfAPage() {
        // One page of applicants, with a pos cursor and a single user that has a nick.
        backend.put(FORUM, "/forum/join_apply_users", "{\"code\":1,\"data\":{\"pos\":\"p2\",\"users\":[{\"uid\":\"u1\",\"nick\":\"老王\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumCheckMemberJoinActivity.class)
                .putExtra(ForumCheckMemberJoinActivity.EXTRA_FORUM_ID, "f9");
        ForumCheckMemberJoinActivity pending = Robolectric.buildActivity(ForumCheckMemberJoinActivity.class, intent).setup().get();
        backend.await("/forum/join_apply_users");
        View tips = pending.findViewById(R.id.clcommunity_loadingDataTips);
        // The loading tips view going GONE marks that the page has been shown; the row lookup
        // waits for that first.
        StandInRule.until(() -> tips.getVisibility() == View.GONE);

        assertNotNull(UsableViews.row(pending.findViewById(R.id.clcommunity_listview), "老王"));
    }

    @Test
    public void theManagersLoadThePendingRequestsOrSeeATipWhenNoneWait() {
        // Here the applicant has no nick, so the check is on the request's fid and the tips view,
        // not on a row.
        backend.put(FORUM, "/forum/join_apply_users", "{\"code\":1,\"data\":{\"pos\":\"p2\",\"users\":[{\"uid\":\"u1\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumCheckMemberJoinActivity.class)
                .putExtra(ForumCheckMemberJoinActivity.EXTRA_FORUM_ID, "f9")
                .putExtra(ForumCheckMemberJoinActivity.EXTRA_FORUM_NAME, "越野之家");
        ForumCheckMemberJoinActivity pending = Robolectric.buildActivity(ForumCheckMemberJoinActivity.class, intent).setup().get();
        assertEquals("f9", backend.await("/forum/join_apply_users").queryParameter("fid"));
        View tips = pending.findViewById(R.id.clcommunity_loadingDataTips);
        StandInRule.until(() -> tips.getVisibility() == View.GONE);
        assertEquals(View.GONE, tips.getVisibility());

        // Replaces the answer for the same path, so the second screen, built from the same intent,
        // gets an empty users list.
        backend.put(FORUM, "/forum/join_apply_users", "{\"code\":1,\"data\":{\"users\":[]}}");
        ForumCheckMemberJoinActivity none = Robolectric.buildActivity(ForumCheckMemberJoinActivity.class, intent).setup().get();
        TextView tip = none.findViewById(R.id.clcommunity_loadingDataTips).findViewById(R.id.loading_tv);
        // With no users, the tips view stays and its loading_tv shows the text for no pending
        // members.
        StandInRule.until(() -> "还没有待审核成员".contentEquals(tip.getText()));
        assertEquals("还没有待审核成员", tip.getText().toString());
    }
}
