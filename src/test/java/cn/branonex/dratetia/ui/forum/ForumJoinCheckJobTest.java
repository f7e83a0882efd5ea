package cn.branonex.dratetia.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.branonex.dratetia.R;

import cn.branonex.dratetia.ui.p7.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInServer;

/**
 * A request to join a forum that checks its members, as the forum detail opens it: the reason the
 * user types goes to the forum server with the forum's id when the send item is tapped; an empty
 * reason sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumJoinCheckJobTest {

    private static final String FORUM = "forum.api.example";

    @Rule
    public StandInRule backend = new StandInRule();

    @Test
    public void theSendItemSubmitsTheReasonForTheForum() throws Exception {
        backend.server.put(FORUM, "/forum/join_apply", "{\"code\":1,\"msg\":\"ok\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumJoinCheckActivity.class)
                .putExtra("tag_forum_id", "f9");
        ForumJoinCheckActivity join = Robolectric.buildActivity(ForumJoinCheckActivity.class, intent).setup().get();

        join.getToolbar2().getMenu().performIdentifierAction(R.id.clcommunity_menu_forum_post_send, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(backend.server.lastRequest("/forum/join_apply"));

        ((EditText) join.findViewById(R.id.reason)).setText("local owner");
        join.getToolbar2().getMenu().performIdentifierAction(R.id.clcommunity_menu_forum_post_send, 0);
        long end = System.currentTimeMillis() + 5000;
        while (backend.server.lastRequest("/forum/join_apply") == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        StandInServer.RecordedRequest request = backend.server.lastRequest("/forum/join_apply");
        assertNotNull(request);
        assertEquals("f9", request.queryParameter("fid"));
        assertEquals("local owner", request.queryParameter("reason"));
    }
}
