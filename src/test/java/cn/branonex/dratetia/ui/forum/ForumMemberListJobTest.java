/*
 * Opens the member list of a forum under Robolectric with tag_fid and a member type, and lets the
 * list load members from the rule's server. The adapter groups members into sections by if_online,
 * and the tests read its count, its section titles and rows built through getView. A second test
 * scrolls to the end of a full page with no pos cursor and counts the requests made to
 * forum/member.
 */
package cn.branonex.dratetia.ui.forum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StandInServer;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * A forum's members, opened as the forum's page opens them (tag_fid and the viewer's member type):
 * the members of forum/member grouped into online and offline, each row with the member's name.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumMemberListJobTest {

    @Rule
    public StandInRule backend = new StandInRule();

    @Test
    public void theMembersAreGroupedOnlineAndOffline() {
        // Three members: u2 offline, u1 online, u3 offline, in that order, with pos 3.
        backend.put("forum.api.example", "/forum/member", "{\"code\":1,\"data\":{\"user\":["
                + "{\"uid\":\"u2\",\"nick\":\"Li\",\"if_online\":0},{\"uid\":\"u1\",\"nick\":\"Wei\",\"if_online\":1},"
                + "{\"uid\":\"u3\",\"nick\":\"Zhao\",\"if_online\":0}],\"pos\":\"3\"}}");
        ForumMemberListActivity screen = Robolectric.buildActivity(ForumMemberListActivity.class, new Intent()
                .putExtra("tag_fid", "f5").putExtra("tag_memeber_type", 2)).setup().get();
        StickyListHeadersListView list = screen.findViewById(R.id.member_list);
        ForumMemberListActivity.MemberAdapter adapter = (ForumMemberListActivity.MemberAdapter) list.getAdapter();
        // Loading is asynchronous; the adapter's count reaches 3 only once the answer is shown.
        StandInRule.until(() -> adapter.getCount() == 3);

        assertEquals("f5", backend.server.lastRequest("/forum/member").queryParameter("fid"));
        // groups come in the order their status first appears
        assertArrayEquals(new String[]{"离线成员", "在线成员"}, adapter.getSectionTitles());
        // Positions follow the sections: 0 is u2 and 1 is u3 in the offline group, and 2 is u1,
        // the one online member.
        assertEquals("Zhao", name(adapter.getView(1, null, list)));
        assertEquals("Wei", name(adapter.getView(2, null, list)));
    }

    @Test
    public void aFullPageWithoutACursorLoadsAgainFromTheTop() {
        // Builds 20 members u1 to u20 with if_online set to i % 2, so odd uids are online and u1,
        // being online, makes that section come first.
        StringBuilder users = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            users.append(i > 1 ? "," : "").append("{\"uid\":\"u").append(i).append("\",\"if_online\":").append(i % 2).append("}");
        }
        // The answer has no pos field, so the page carries no cursor.
        backend.put("forum.api.example", "/forum/member", "{\"code\":1,\"data\":{\"user\":[" + users + "]}}");
        ForumMemberListActivity screen = Robolectric.buildActivity(ForumMemberListActivity.class, new Intent()
                .putExtra("tag_fid", "f5").putExtra("tag_memeber_type", 2)).setup().get();
        StickyListHeadersListView list = screen.findViewById(R.id.member_list);
        ForumMemberListActivity.MemberAdapter adapter = (ForumMemberListActivity.MemberAdapter) list.getAdapter();
        StandInRule.until(() -> adapter.getCount() == 20);

        // scrolled to the end, the next page is asked for with no cursor
        ListView rows = list.getWrappedList();
        // Selects the last row and lays the list out, so the idle scroll event below sees the end
        // of the list and asks for the next page.
        rows.setSelection(rows.getCount() - 1);
        UsableViews.layOut(rows);
        shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Waits for the second request; settle then lets its answer be applied before the counts
        // are read.
        StandInRule.until(() -> requests(backend, "/forum/member") == 2);
        StandInRule.settle();

        assertEquals(2, requests(backend, "/forum/member"));
        // Still 20 and not 40: the same 20 members, fetched again from the top, replace the list
        // instead of being added to it.
        assertEquals(20, adapter.getCount());
        assertArrayEquals(new String[]{"在线成员", "离线成员"}, adapter.getSectionTitles());
    }

    /**
     * Counts every request the server recorded whose path ends with the given path, so repeated
     * calls are each counted.
     */
    private static int requests(StandInRule backend, String path) {
        int n = 0;
        for (StandInServer.RecordedRequest request : backend.server.requests()) {
            if (request.path.endsWith(path)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Reads the uname text of a row built by the adapter.
     */
    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.uname)).getText().toString();
    }
}
