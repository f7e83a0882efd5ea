/*
 * Tests the member card detail as a caller starts it through the static enter method: the started
 * intent is captured from the caller and used to build the detail screen. The card answer fixes
 * the prefix, number, car and phone fields. The assertions read the filled views after the main
 * looper is polled until the number text appears.
 */
package cn.branonex.dratetia.ui.forum.forumnum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.branonex.dratetia.R;

import cn.branonex.dratetia.ui.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A member's forum card, opened by its enter method as the member lists call it: the card from forum_no/card_info shows the
 * forum number and the car; a phone the member keeps private stays hidden from a plain member.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumNumDetailJobTest {

    private static final String FORUM = "forum.api.example";

    @Rule
    public StandInRule backend = new StandInRule();

    @Test
    public void theCardShowsTheNumberAndHidesAPrivatePhone() throws Exception {
        backend.server.put(FORUM, "/forum_no/card_info", "{\"code\":1,\"data\":{\"uid\":\"u7\",\"no\":\"0088\","
                + "\"prefix\":\"SZ\",\"phone\":\"13800000000\",\"show_phone\":\"0\",\"carno\":\"B123\","
                + "\"show_carno\":\"1\",\"join_time\":\"0\",\"user\":{\"uid\":\"u7\",\"nick\":\"Wei\","
                + "\"car_name\":\"Golf\"},\"manage\":{\"is_manager\":\"0\",\"is_admin\":\"0\"}}}");
        // A bare activity is enough as the caller, since only the intent it starts is needed,
        // taken from its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ForumNumDetailActivity.enter(caller, "f5", "u7");
        ForumNumDetailActivity detail = Robolectric.buildActivity(ForumNumDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        TextView number = detail.findViewById(R.id.header_car_number);
        // Polls for up to five seconds, idling the main looper so the answer's callback runs; on
        // timeout it falls through and the assertions report the empty text.
        long end = System.currentTimeMillis() + 5000;
        while (number.getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("f5", backend.server.lastRequest("/forum_no/card_info").queryParameter("fid"));
        // The header joins prefix and number: "SZ" plus "0088" gives "SZ0088".
        assertEquals("SZ0088", number.getText().toString());
        assertEquals("Golf", ((TextView) detail.findViewById(R.id.car_series)).getText().toString());
        assertEquals("B123", ((TextView) detail.findViewById(R.id.car_number)).getText().toString());
        // show_phone "0" with is_manager and is_admin both "0" is the case where the phone stays
        // empty although the card carries one.
        assertEquals("", ((TextView) detail.findViewById(R.id.user_tel)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(com.google.android.material.R.id.container).getVisibility());
    }
}
