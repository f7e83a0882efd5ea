package cn.branonex.dratetia.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import cn.branonex.dratetia.R;

import cn.branonex.dratetia.ui.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import account.sdk.data.user.store.AccountStore;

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
        // The page holds two users, so the adapter is full at a count of 2.
        backend.server.put(FORUM, "/topic/get_admire_list", "{\"code\":1,\"data\":{\"pos\":\"p2\",\"users\":["
                + "{\"uid\":\"7\",\"nick\":\"Alice\"},{\"uid\":\"8\",\"nick\":\"Bob\"}]}}");
        // The activity is named by its class string, as the route would start it, with the topic
        // id under tag_forum_id.
        Intent started = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "cn.branonex.dratetia.ui.forum.TopicZanListActivity").putExtra("tag_forum_id", "t42");
        TopicZanListActivity zan = Robolectric.buildActivity(TopicZanListActivity.class, started).setup().get();
        // Polls for up to five seconds, idling the main looper each round so the answer posted
        // back to it is delivered; after the deadline, the count assertion reports the failure.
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
        // The extra's value is sent as tid, and the first page asks for 20 users.
        assertEquals("t42", request.queryParameter("tid"));
        assertEquals("20", request.queryParameter("limit"));
    }

    @Test
    public void aFollowAnsweredWithAnErrorStatusShowsTheNetworkTip() {
        // The follow tap runs with account 1001 and its access token already stored.
        AccountStore.saveAccount(RuntimeEnvironment.getApplication(), "1001", "driver", "https://img/a.png", "13800000000");
        AccountStore.saveAccessToken(RuntimeEnvironment.getApplication(), "token-1");
        backend.put(FORUM, "/topic/get_admire_list", "{\"code\":1,\"data\":{\"pos\":\"p2\",\"users\":["
                + "{\"uid\":\"7\",\"nick\":\"Alice\",\"is_following\":0}]}}");
        Intent started = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "cn.branonex.dratetia.ui.forum.TopicZanListActivity").putExtra("tag_forum_id", "t42");
        TopicZanListActivity zan = Robolectric.buildActivity(TopicZanListActivity.class, started).setup().get();
        StandInRule.until(() -> zan.adapter.getCount() == 1);
        ListView list = zan.findViewById(R.id.pull_refresh_data_list);
        // Counting requests before the tap lets the wait tell the follow request apart from the
        // list request already made.
        int before = backend.server.requests().size();

        zan.adapter.getView(0, null, list).findViewById(R.id.user_badge).performClick();
        StandInRule.until(() -> backend.server.requests().size() > before);
        // No answer is put for the follow request; the test expects the screen to show its network
        // tip for the reply it gets instead.
        StandInRule.until(() -> shadowOf(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .innerText().contains("网络异常"));

        assertTrue(shadowOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).innerText().contains("网络异常"));
    }
}
