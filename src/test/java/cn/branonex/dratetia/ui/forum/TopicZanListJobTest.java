package cn.branonex.dratetia.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.branonex.dratetia.R;

import cn.branonex.dratetia.ui.p7.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInServer;

/**
 * The likers of a topic, opened with the extras of the app's route community:zanlist (its index,
 * AppCourierIndex, waits for AppCourierServer): the screen asks the forum server for the first
 * page of the topic's admirers and lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicZanListJobTest {

    private static final String FORUM = "forum.api.example";

    @Rule
    public StandInRule backend = new StandInRule();

    @Test
    public void theZanListRouteListsTheTopicsAdmirers() throws Exception {
        backend.server.put(FORUM, "/topic/get_admire_list", "{\"code\":1,\"data\":{\"pos\":\"p2\",\"users\":["
                + "{\"uid\":\"7\",\"nick\":\"Alice\"},{\"uid\":\"8\",\"nick\":\"Bob\"}]}}");
        Intent started = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "cn.branonex.dratetia.ui.forum.TopicZanListActivity").putExtra("tag_forum_id", "t42");
        TopicZanListActivity zan = Robolectric.buildActivity(TopicZanListActivity.class, started).setup().get();
        long end = System.currentTimeMillis() + 5000;
        while (zan.adapter.getCount() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, zan.adapter.getCount());
        assertEquals("Alice", zan.adapter.getItem(0).getNick());
        assertEquals("Bob", zan.adapter.getItem(1).getNick());
        assertEquals(View.VISIBLE, zan.findViewById(R.id.pull_refresh_data_list).getVisibility());
        StandInServer.RecordedRequest request = backend.server.lastRequest("/topic/get_admire_list");
        assertNotNull(request);
        assertEquals("t42", request.queryParameter("tid"));
        assertEquals("20", request.queryParameter("limit"));
    }
}
