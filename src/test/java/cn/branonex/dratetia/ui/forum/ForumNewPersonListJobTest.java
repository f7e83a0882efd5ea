/*
 * Opens the new-members list of a forum with a signed-in user, waits for the two members the
 * rule's server answered, then picks a greeting from the say-hi menu and checks that one request
 * names both uids.
 */
package cn.branonex.dratetia.ui.forum;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The welcome list of a forum's new members (nothing in the tree starts it; opened by its
 * forumIdExtra): it lists the members the stand-in answered, and a greeting picked in the say-hi
 * menu goes to all of them.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumNewPersonListJobTest {

    private static final String FORUM = "forum.api.example";

    /**
     * signedIn() gives the screen a user, which the greeting request is sent as.
     */
    @Rule
    public StandInRule backend = new StandInRule().signedIn();

    @Test
    public void listsTheNewMembersAndGreetsThemAll() {
        backend.put(FORUM, "/forum/new_members", "{\"code\":1,\"data\":{\"pos\":\"p2\",\"user\":["
                + "{\"uid\":\"5\",\"nick\":\"ann\"},{\"uid\":\"6\",\"nick\":\"bo\"}]}}");
        backend.put(FORUM, "/forum/say_hi", "{\"code\":1}");
        ForumNewPersonListActivity screen = Robolectric.buildActivity(ForumNewPersonListActivity.class,
                new Intent().putExtra(ForumNewPersonListActivity.forumIdExtra, "f9")).setup().get();
        ListView list = screen.findViewById(R.id.new_person_list_view);
        // The wait counts the list's rows, which exist only once the new_members answer has been
        // shown.
        StandInRule.until(() -> StandInRule.rows(list).getCount() == 2);
        assertEquals("f9", backend.server.lastRequest("/forum/new_members").queryParameter("fid"));

        screen.findViewById(R.id.say_all_hi).performClick();
        // The menu dialog's content root holds one child, the menu, whose children are the
        // greeting entries.
        ViewGroup menu = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewById(android.R.id.content)).getChildAt(0);
        menu.getChildAt(1).performClick();
        // The uids are joined with commas in list order; the entry at index 1 is sent with type 1.
        assertEquals("5,6", backend.await("/forum/say_hi").formField("uids"));
        assertEquals("1", backend.server.lastRequest("/forum/say_hi").formField("type"));
    }
}
