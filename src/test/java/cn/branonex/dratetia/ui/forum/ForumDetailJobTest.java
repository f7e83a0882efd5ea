/*
 * Follows the forum profile into its edit and fuel screens for a signed-in user whose seeded info
 * marks them member and manager. Each started intent is captured and used to build the next
 * screen, so the screens are chained in the app's own order. openDetail seeds forum/info and
 * forum/connect_forums, then waits until the friend-forum grid holds its one entry, so both tests
 * start from a loaded profile. The first test checks that the friend forums are sent through
 * manage/connect_forums. The second checks the fuel charts: the forum's level and rank, and the
 * list of members who fuelled it.
 */
package cn.branonex.dratetia.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.forum.ForumModel;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The forum's profile chain: the profile page (its info and friend forums), its manage item that
 * opens the edit screen, the edit screen's friend-forum entry that opens the connected-forums
 * screen, which sends the new order, and the fuel row that opens the fuel charts.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumDetailJobTest {

    private static final String FORUM = "forum.api.example";

    @Rule
    public StandInRule backend = new StandInRule().signedIn();

    /**
     * Seeds the forum info for fid: is_manager 1 shows the manage menu item, and lv 64 and
     * fueling_rank 7 appear later in the fuel text.
     */
    private void putForum(String fid) {
        backend.put(FORUM, "/forum/info", "{\"code\":1,\"data\":{\"fid\":\"" + fid + "\",\"name\":\"Wheel Club\","
                + "\"intro\":\"Drivers of the north\",\"allposts\":\"12\",\"members\":\"40\",\"online_num\":3,"
                + "\"is_member\":1,\"is_manager\":1,\"lv\":64,\"fueling_rank\":7,"
                + "\"admin\":{\"manager\":[{\"uid\":\"9\",\"nick\":\"boss\"}]}}}");
    }

    /**
     * Waiting on the grid ensures the connect_forums answer has been applied, since the edit chain
     * later passes that list on.
     */
    private ForumDetailActivity openDetail(String fid) {
        putForum(fid);
        backend.put(FORUM, "/forum/connect_forums", "{\"code\":1,\"data\":[{\"fid\":\"c1\",\"name\":\"Friends\"}]}");
        ForumDetailActivity detail = Robolectric.buildActivity(ForumDetailActivity.class,
                new Intent().putExtra("tag_forum_td", fid)).setup().get();
        GridView grid = detail.findViewById(R.id.forums_gridview);
        StandInRule.until(() -> grid.getAdapter().getCount() == 1);
        return detail;
    }

    @Test
    public void detailShowsTheForumAndItsEditChainSendsTheFriendForums() {
        ForumDetailActivity detail = openDetail("fd1");
        TextView name = detail.findViewById(R.id.forum_name);
        StandInRule.until(() -> "Wheel Club".contentEquals(name.getText()));
        assertEquals("fd1", backend.server.lastRequest("/forum/info").queryParameter("fid"));
        assertEquals("Drivers of the north", ((TextView) detail.findViewById(R.id.forum_desc)).getText().toString());

        // the manager's item opens the edit screen with the forum id and its friend forums
        assertTrue(detail.getToolbar().getMenu().findItem(1).isVisible());
        // Menu item 1 is the manage action; it starts the edit screen with the forum id in the
        // f_model extra.
        detail.getToolbar().getMenu().performIdentifierAction(1, 0);
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(ForumEditInfoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("fd1", edit.getStringExtra("f_model"));
        ForumEditInfoActivity editor = Robolectric.buildActivity(ForumEditInfoActivity.class, edit).setup().get();
        // Waits for the edit screen's main view to be visible before looking up its rows.
        StandInRule.until(() -> editor.findViewById(R.id.main_view).getVisibility() == android.view.View.VISIBLE);

        // its friend-forum entry opens the connected-forums screen with the list
        TextView connectEntry = findText(editor.findViewById(R.id.container_layout), "\u7ba1\u7406\u53cb\u60c5\u8f66\u8f6e\u4f1a");
        // The entry is found among the direct children of container_layout by its text, because
        // findText does not search any deeper.
        connectEntry.performClick();
        Intent connect = shadowOf(editor).getNextStartedActivity();
        assertEquals(ConnectForumActivity.class.getName(), connect.getComponent().getClassName());
        assertEquals("fd1", connect.getStringExtra("tag_forum_fid"));
        // The friend forums loaded on the detail screen reach the connect screen as a parcelable
        // list.
        ArrayList<ForumModel> list = connect.getParcelableArrayListExtra("tag_forum_list");
        assertEquals("c1", list.get(0).getFid());

        backend.put(FORUM, "/manage/connect_forums", "{\"code\":1}");
        ConnectForumActivity screen = Robolectric.buildActivity(ConnectForumActivity.class, connect).setup().get();
        ListView rows = screen.findViewById(R.id.forum_listView);
        // The connect screen lists what it received in the intent, so the row count is checked
        // without waiting for any request.
        assertEquals(1, StandInRule.rows(rows).getCount());
        screen.getToolbar().getMenu().performIdentifierAction(1, 0);
        // Each friend forum is sent as its fid joined by a hyphen, here c1-1, and the owning
        // forum's fid goes in a separate field.
        assertEquals("c1-1", backend.await("/manage/connect_forums").formField("forums"));
        assertEquals("fd1", backend.server.lastRequest("/manage/connect_forums").formField("fid"));
        // The screen finishes once saving succeeds.
        StandInRule.until(screen::isFinishing);
    }

    @Test
    public void fuelRowOpensTheChartsWithTheForumsFuelAndItsMembers() {
        ForumDetailActivity detail = openDetail("fd2");
        android.view.ViewGroup bottom = detail.findViewById(R.id.bottom_container);
        // The fuel row is added to the bottom container only after loading, so the test waits for
        // a child before clicking it.
        StandInRule.until(() -> bottom.getChildCount() > 0);
        bottom.getChildAt(0).performClick();
        Intent charts = shadowOf(detail).getNextStartedActivity();
        assertEquals(JiayouChartsActivity.class.getName(), charts.getComponent().getClassName());
        // The fuel row passes join_type 2 to the charts screen.
        assertEquals(2, charts.getIntExtra("join_type", 0));

        // The charts screen requests the forum info itself, so that answer is seeded again
        // together with the members.
        putForum("fd2");
        backend.put(FORUM, "/forum/jiayou_users", "{\"code\":1,\"data\":{\"pos\":\"\",\"users\":["
                + "{\"uid\":\"5\",\"nick\":\"ann\",\"fuel_percent\":30}]}}");
        JiayouChartsActivity screen = Robolectric.buildActivity(JiayouChartsActivity.class, charts).setup().get();
        // The bar fragment's root view is the TextView that shows the level percentage and the
        // rank.
        TextView fuel = (TextView) screen.getSupportFragmentManager().findFragmentByTag("barFragment").getView();
        // lv 64 from the seeded info shows as 64%.
        StandInRule.until(() -> fuel.getText().toString().contains("64%"));
        assertTrue(fuel.getText().toString().contains("\u7b2c7\u4f4d"));

        // the first tab lists the members who fuelled the forum
        ((cn.branonex.dratetia.widget.CustomTabAnimView) findTabs(screen)).getTabAt(0).performClick();
        // Tapping the first tab creates the member fragment; both the fragment and its view are
        // awaited, because either may not exist yet just after the click.
        StandInRule.until(() -> screen.getSupportFragmentManager().findFragmentByTag("memberFragment") != null
                && screen.getSupportFragmentManager().findFragmentByTag("memberFragment").getView() != null);
        ListView members = (ListView) screen.getSupportFragmentManager().findFragmentByTag("memberFragment").getView();
        StandInRule.until(() -> members.getAdapter().getCount() == 1);
        // Each member row is the nick, two spaces, then fuel_percent with a percent sign: ann and
        // 30 give "ann  30%".
        assertEquals("ann  30%", members.getAdapter().getItem(0));
        assertEquals("fd2", backend.server.lastRequest("/forum/jiayou_users").queryParameter("fid"));
    }

    /**
     * Scans only the direct children of group, not nested views, and throws instead of returning
     * null, so a missing row fails at once.
     */
    private static TextView findText(android.view.ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView && text.contentEquals(((TextView) group.getChildAt(i)).getText())) {
                return (TextView) group.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Breadth-first search of the window's view tree for the first CustomTabAnimView; throws if
     * none is found.
     */
    private static android.view.View findTabs(android.app.Activity screen) {
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(screen.getWindow().getDecorView());
        while (!views.isEmpty()) {
            android.view.View view = views.poll();
            if (view instanceof cn.branonex.dratetia.widget.CustomTabAnimView) {
                return view;
            }
            if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) view).getChildAt(i));
                }
            }
        }
        throw new AssertionError("no tabs");
    }
}
