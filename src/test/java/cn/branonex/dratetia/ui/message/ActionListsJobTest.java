/*
 * Opens the two older greeting-list screens as a signed-in user, with canned JSON from one host.
 * The first screen receives a greeting kind and a forum id in its intent; it turns kind 10002 into
 * its title and into the hug type on the request, then lists the users from the answer. The second
 * screen needs no extras: it loads the rookie greetings and shows one row per forum entry, with
 * one child view for each sender of a kiss.
 */
package cn.branonex.dratetia.ui.message;

import static org.junit.Assert.assertEquals;
import static cn.branonex.dratetia.ui.StandInRule.rows;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The forum greetings lists, read through the older JSON requests: the users who sent a greeting
 * of one kind to a forum, and the greetings new members got in their forums.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionListsJobTest {

    private static final String HOST = "forum.api.example";

    @Rule
    public StandInRule standIn = new StandInRule().signedIn();

    /**
     * The application context is used to build the intents for both screens.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void usersWhoHuggedAreListedUnderTheirKind() {
        standIn.put(HOST, "/forum/action_users", "{\"code\":1,\"data\":{\"pos\":\"1\",\"user\":["
                + "{\"uid\":\"2001\",\"nick\":\"老王\",\"sign\":\"抱抱\"}]}}");
        Intent intent = new Intent(app, ActionUserListActivity.class).putExtra("extra_type", 10002).putExtra("extra_fid", "6");
        ActionUserListActivity screen = Robolectric.buildActivity(ActionUserListActivity.class, intent).setup().get();
        // The title is read right after setup, before any answer, so it comes from the kind in the
        // intent alone.
        assertEquals("拥抱", screen.getToolbar2().getTitle().toString());
        // await returns the recorded request once it arrives, so its query can be read after the
        // screen is already built.
        backend.StandInServer.RecordedRequest request = standIn.await("/forum/action_users");
        assertEquals("hug", request.queryParameter("type"));
        assertEquals("6", request.queryParameter("fid"));
        ListView list = screen.findViewById(R.id.action_listView);
        // The answer is applied after setup returns, so the row count is polled.
        StandInRule.until(() -> rows(list).getCount() == 1);
        // getView with no recycled view makes row 0 directly, without the ListView having to lay
        // it out.
        View row = rows(list).getView(0, null, list);
        assertEquals("老王", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void rookieGreetingsShowTheForumAndWhoGreeted() {
        standIn.put(HOST, "/forum/rookie_actions", "{\"code\":1,\"data\":[{\"forum\":{\"fid\":\"6\",\"name\":\"自驾游\"},"
                + "\"kiss\":[{\"uid\":\"2001\",\"avatar\":\"https://img.example/1.png\"},{\"uid\":\"2002\"}],\"hug\":[],\"hand\":[]}]}");
        RookieActionListActivity screen = Robolectric.buildActivity(RookieActionListActivity.class,
                new Intent(app, RookieActionListActivity.class)).setup().get();
        standIn.await("/forum/rookie_actions");
        ListView list = screen.findViewById(R.id.forum_action_listView);
        StandInRule.until(() -> rows(list).getCount() == 1);
        View row = rows(list).getView(0, null, list);
        assertEquals("自驾游", ((TextView) row.findViewById(R.id.rookie_forum_name)).getText().toString());
        // 2 matches both kiss senders, including the one with no avatar; the empty hug and hand
        // lists add nothing.
        assertEquals(2, ((ViewGroup) row.findViewById(R.id.rookie_kiss_layout)).getChildCount());
    }
}
