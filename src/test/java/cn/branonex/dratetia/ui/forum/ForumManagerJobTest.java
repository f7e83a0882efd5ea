/*
 * Builds the vice-president screens of a forum from intent extras alone; no server is involved.
 * Two lists of UserInfo are passed, the managers under tag_forum_manager_list and the
 * vice-presidents under tag_forum_son_manager_list. Each test counts the children of the
 * container, reads a name from a row, taps a row and checks that the recorded intent carries that
 * user's uid in extra_uid. GraphicsMode NATIVE lets UsableViews.shot render a real screenshot of
 * the first screen.
 */
package cn.branonex.dratetia.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import cn.branonex.dratetia.ui.UsableViews;

/**
 * A forum's vice-presidents, as the forum detail opens the screen with its admin lists: each one
 * gets a row with a divider between rows, and tapping a row opens that user's profile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForumManagerJobTest {

    /**
     * Sets only uid and nick, which are all the rows read.
     */
    private static UserInfo user(String uid, String nick) {
        UserInfo user = new UserInfo();
        user.setUid(uid);
        user.setNick(nick);
        return user;
    }

    @Test
    public void eachVicePresidentGetsARowThatOpensTheProfile() {
        // Two vice-presidents, passed as the son manager list.
        ArrayList<UserInfo> sons = new ArrayList<>();
        sons.add(user("u1", "Wei"));
        sons.add(user("u2", "Lan"));
        ArrayList<UserInfo> managers = new ArrayList<>();
        managers.add(user("u0", "Chen"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumManagerActivity.class)
                .putExtra("tag_forum_manager_list", managers)
                .putExtra("tag_forum_son_manager_list", sons);
        ForumManagerActivity screen = Robolectric.buildActivity(ForumManagerActivity.class, intent).setup().get();

        LinearLayout container = screen.findViewById(R.id.clcommunity_content_container);
        // Two rows with one divider between them give three children: row 0, divider 1, row 2, so
        // the second vice-president sits at index 2.
        assertEquals(3, container.getChildCount());
        assertEquals("Lan", ((TextView) container.getChildAt(2).findViewById(R.id.name)).getText().toString());
        UsableViews.shot(screen, "forum-managers");
        // Index 0 is the first vice-president's row, so the profile must be opened for u1.
        UsableViews.tap(container.getChildAt(0));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(PersonCenterActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("u1", opened.getStringExtra("extra_uid"));
    }

    /** The older manager group screen reads the same lists: the president on top, then the rows. */
    @Test
    public void theManagerGroupShowsThePresidentAndAVicePresidentRowEach() {
        ArrayList<UserInfo> sons = new ArrayList<>();
        sons.add(user("u1", "Wei"));
        sons.add(user("u2", "Lan"));
        ArrayList<UserInfo> managers = new ArrayList<>();
        managers.add(user("u0", "Chen"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumManagerGroupActivity.class)
                .putExtra("tag_forum_manager_list", managers)
                .putExtra("tag_forum_son_manager_list", sons);
        ForumManagerGroupActivity screen = Robolectric.buildActivity(ForumManagerGroupActivity.class, intent).setup().get();

        // The single manager fills the president row at the top, apart from the vice-president
        // container.
        assertEquals("Chen", ((TextView) screen.findViewById(R.id.row).findViewById(R.id.uname)).getText().toString());
        LinearLayout container = screen.findViewById(R.id.vice_chairman_container);
        assertEquals(3, container.getChildCount());
        assertEquals("Lan", ((TextView) container.getChildAt(2).findViewById(R.id.uname)).getText().toString());
        // Index 2 is the second vice-president's row, so its uid u2 must be in the started intent.
        UsableViews.tap(container.getChildAt(2));
        assertEquals("u2", shadowOf(screen).getNextStartedActivity().getStringExtra("extra_uid"));
    }
}
