/*
 * Checks that the ended-activities screen makes two requests in turn: the nearby list with type 1,
 * then the topics for the tids that list returned. The screen merges both answers into rows, with
 * titles from the topics and nicknames from the users map.
 */
package cn.branonex.dratetia.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The ended activities (named in the manifest): the ended activities nearby, then their topics
 * asked for by tid, give the rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityHistoryListJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void listsTheEndedActivitiesWithTheirTopics() {
        standIn.put("forum.api.example", "/activity/by_location", "{\"code\":1,\"data\":{\"activity\":["
                + "{\"tid\":\"t1\",\"uid\":\"u1\",\"address\":\"东湖\"},{\"tid\":\"t2\",\"uid\":\"u1\",\"address\":\"木兰山\"}],"
                + "\"users\":{\"u1\":{\"uid\":\"u1\",\"nick\":\"小王\"}}}}");
        standIn.put("forum.api.example", "/topic/by_tids", "{\"code\":1,\"data\":{\"topic\":["
                + "{\"tid\":\"t1\",\"title\":\"东湖骑行\"},{\"tid\":\"t2\",\"title\":\"木兰山露营\"}]}}");
        ActivityHistoryListActivity screen = Robolectric.buildActivity(ActivityHistoryListActivity.class).setup().get();

        // tids joins the tids in the order the first answer listed them.
        assertEquals("1", standIn.await("/activity/by_location").queryParameter("type"));
        assertEquals("t1,t2", standIn.await("/topic/by_tids").queryParameter("tids"));
        ListView list = screen.findViewById(R.id.member_list);
        int first = list.getHeaderViewsCount();
        // Polls on the second row's title text, not only on the count, because the rows can exist
        // before the topic answer has given them their titles.
        StandInRule.until(() -> list.getAdapter().getCount() > first + 1 && "木兰山露营".contentEquals(
                ((TextView) list.getAdapter().getView(first + 1, null, list).findViewById(R.id.activity_item_title)).getText()));
        TextView title = list.getAdapter().getView(first + 1, null, list).findViewById(R.id.activity_item_title);
        assertEquals("木兰山露营", title.getText().toString());
        // The first row's user comes from the users map through uid u1.
        TextView user = list.getAdapter().getView(first, null, list).findViewById(R.id.activity_item_user);
        assertEquals("小王", user.getText().toString());
    }
}
