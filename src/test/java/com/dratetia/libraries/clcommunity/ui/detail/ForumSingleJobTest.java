package com.dratetia.libraries.clcommunity.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.dratetia.ui.p7.StandInRule;

/**
 * A topic opens by its tid (ForumSingleActivity.start, as the feed's topic rows call it): topic/get
 * gives the topic and its author, whose name the page's head shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumSingleJobTest {
    private static final String HOST = "community.dratetia.com";

    @Rule
    public StandInRule backend = new StandInRule();

    @Test
    public void theTopicOpensWithItsAuthorInTheHead() {
        backend.put(HOST, "/topic/get", "{\"code\":1,\"data\":{"
                + "\"topic\":{\"tid\":\"t1\",\"uid\":\"u1\",\"type\":0,\"title\":\"春季保养\",\"content\":\"换了机油\"},"
                + "\"user\":{\"uid\":\"u1\",\"nick\":\"老司机\"}}}");
        backend.put(HOST, "/topic/items", "{\"code\":1,\"data\":[]}");
        backend.put(HOST, "/topic/replies", "{\"code\":1,\"data\":{}}");
        backend.put(HOST, "/topic/hot_replies", "{\"code\":1,\"data\":{}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ForumSingleActivity.start(caller, "t1");
        ForumSingleActivity activity = Robolectric.buildActivity(ForumSingleActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        StandInRule.until(() -> {
            TextView name = activity.findViewById(R.id.uName);
            return name != null && "老司机".contentEquals(name.getText());
        });
        assertEquals("老司机", ((TextView) activity.findViewById(R.id.uName)).getText().toString());
        assertEquals("t1", backend.server.lastRequest("/topic/get").queryParameter("tid"));
    }
}
