/*
 * Drives the on-the-road message screen under Robolectric. The rule answers one history run as
 * JSON, the activity is built and set up, and the test waits first for the request and then for
 * the list's adapter to hold one row. The row's views are checked against the run's date and the
 * nicks of its two first users. A click on the row must start the rank screen with the run's type.
 */
package cn.branonex.dratetia.ui.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static cn.branonex.dratetia.ui.StandInRule.rows;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.discovery.ontheroad.DutyRankActivity;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The on-the-road history among the messages (nothing in the build starts it; opened by its
 * manifest entry): the first page of runs from the backend, each row with its winners, and a tap
 * opening that run's rank list.
 */
@RunWith(RobolectricTestRunner.class)
public class OnTheRoadMsgJobTest {

    /**
     * Sets up a signed-in user with a profile before each test, ahead of the activity's setup in
     * which the screen asks for its history.
     */
    @Rule
    public StandInRule standIn = new StandInRule().signedInWithProfile();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void historyListsEachRunsWinnersAndOpensItsRank() {
        // One run of type 1. The click later passes this type on as road_type, and the date and
        // both nicks feed the row's texts.
        standIn.put("forum.example", "/road/history", "{\"code\":1,\"data\":{\"pos\":\"9\",\"list\":[{\"id\":9,"
                + "\"type\":1,\"date\":\"12月15日\",\"formate_date\":\"今天\",\"speed_rank\":\"3\",\"distance_rank\":\"5\","
                + "\"speed_first_user\":{\"uid\":\"2001\",\"nick\":\"老王\"},"
                + "\"distance_first_user\":{\"uid\":\"2002\",\"nick\":\"小李\"}}]}}");
        OnTheRoadMsgActivity screen = Robolectric.buildActivity(OnTheRoadMsgActivity.class,
                new Intent(app, OnTheRoadMsgActivity.class)).setup().get();
        // The answer is applied asynchronously, so the test waits on the request and then polls
        // the adapter count; reading the list sooner sees no rows.
        standIn.await("/road/history");
        ListView list = screen.findViewById(R.id.my_msg_list);
        StandInRule.until(() -> rows(list).getCount() == 1);
        // getView with a null convertView inflates a fresh row, so the checks read what the
        // adapter binds rather than what the ListView laid out.
        View row = rows(list).getView(0, null, list);
        // The title is the JSON's date value followed by a fixed suffix; the formate_date value
        // does not appear in it.
        assertEquals("12月15日上班路上车友排行", ((TextView) row.findViewById(R.id.sysMsgTitle)).getText().toString());
        assertEquals("老王", ((TextView) row.findViewById(R.id.speed_user_name)).getText().toString());
        assertEquals("小李", ((TextView) row.findViewById(R.id.distance_user_name)).getText().toString());

        row.performClick();
        // getNextStartedActivity removes the intent it returns, so each start can be read only
        // once.
        Intent rank = shadowOf(screen).getNextStartedActivity();
        assertEquals(DutyRankActivity.class.getName(), rank.getComponent().getClassName());
        // The default of 0 makes a missing extra fail, since the run's type is 1.
        assertEquals(1, rank.getIntExtra("road_type", 0));
    }
}
