/*
 * Tests the group-sent messages screen opened with a forum id: it asks manage/group_messages for
 * that forum and lists the answered notifications with content and formatted time. Its menu item 1
 * starts the composer with the same forum id.
 */
package cn.branonex.dratetia.ui.forum.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.utils.TimeUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A forum's group-sent messages, opened as the forum's edit screen opens them (extra_fid): the
 * messages of manage/group_messages listed with their formatted time; its 新建 item opens the
 * composer for the same forum.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumGroupSentMsgJobTest {

    @Rule
    public StandInRule backend = new StandInRule();

    @Test
    public void theSentMessagesAreListedAndNewOpensTheComposer() {
        // One notification whose ctime is given in seconds as a string.
        backend.put("forum.api.example", "/manage/group_messages", "{\"code\":1,\"data\":{\"notifies\":["
                + "{\"notify_id\":\"n1\",\"send_name\":\"Wei\",\"content\":\"周六聚会\",\"ctime\":\"1700000000\"}],\"pos\":\"n1\"}}");
        ForumGroupSentMsgActivity screen = Robolectric.buildActivity(ForumGroupSentMsgActivity.class,
                new Intent().putExtra("extra_fid", "f5")).setup().get();
        ListView list = screen.findViewById(R.id.group_sent_msg_list);
        // One notification is answered, yet the wait needs more than one row, so the adapter
        // counts a row beyond the data.
        StandInRule.until(() -> list.getAdapter().getCount() > 1);

        assertEquals("f5", backend.server.lastRequest("/manage/group_messages").queryParameter("fid"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("周六聚会", ((TextView) row.findViewById(R.id.item_forum_msg_content)).getText().toString());
        // The expected time comes from the same TimeUtils.formatTime call on the seconds as a
        // long, so both sides format under the same runtime settings.
        assertEquals(TimeUtils.formatTime(1700000000L),
                ((TextView) row.findViewById(R.id.item_forum_msg_time)).getText().toString());

        // Menu item 1 is the new-message item.
        screen.getToolbar().getMenu().performIdentifierAction(1, 0);
        Intent composer = shadowOf(screen).getNextStartedActivity();
        assertEquals(SendGroupMsgActivity.class.getName(), composer.getComponent().getClassName());
        assertEquals("f5", composer.getStringExtra("extra_fid"));
    }
}
