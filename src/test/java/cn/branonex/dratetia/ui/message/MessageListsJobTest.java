/*
 * Robolectric tests for the message tab's further lists, with each screen built from an explicit
 * intent after its canned answers are put on the StandInRule or its chats are saved into the
 * shared chat store. Tests await the request path, sometimes checking a query parameter it
 * carried, then poll with until for rows or a result intent, and use settle where failures or late
 * deliveries must finish first. Clicks go through the views themselves or UsableViews, and started
 * intents are read from the activity shadow.
 */
package cn.branonex.dratetia.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.branonex.dratetia.ui.StandInRule.rows;
import static cn.branonex.dratetia.ui.StandInRule.bind;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.model.message.ChattingMessageModel;
import cn.branonex.dratetia.ui.message.adapter.AdmirePostAdapter;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The message tab's other lists, each started with the intent the tab or a push sends: the chats
 * of users one does not follow, the forums' notices, the likes of one's topics and the
 * recommended notices, loaded from the backend or the chat store and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListsJobTest {

    private static final String HOST = "forum.example";

    /**
     * signedInWithProfile() gives a logged-in user with profile data, which the chat and admire
     * screens rely on.
     */
    @Rule
    public StandInRule standIn = new StandInRule().signedInWithProfile();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void strangersChatsListTheMessageOfSomeoneNotFollowed() {
        // Answers the nickname lookup for uid 3001, which the stranger list makes after showing
        // the stored message.
        standIn.put(HOST, "/user/byuid", "{\"code\":1,\"data\":{\"3001\":{\"uid\":\"3001\",\"nick\":\"路人甲\"}}}");
        // The message is saved into the shared store before the screen is built, so the list reads
        // it on creation without any request.
        ChattingMessageModel received = new ChattingMessageModel();
        received.setFrom_user_id("3001");
        received.setTo_user_id("1001");
        received.setType(0);
        received.setText("你的车卖吗");
        received.setCreate_time(System.currentTimeMillis());
        AppInitializer.getSharedManager().saveMessage(received, true);

        StrangerMessageActivity screen = Robolectric.buildActivity(StrangerMessageActivity.class,
                new Intent(app, StrangerMessageActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.stranger_msg_list);
        // The text comes straight from the store and is there at once; the name arrives only after
        // the byuid answer, hence the polling on a freshly bound row.
        View row = bind(list, 0);
        assertEquals("你的车卖吗", ((TextView) row.findViewById(R.id.chat_msg_item_content)).getText().toString());
        StandInRule.until(() -> "路人甲".contentEquals(((TextView) bind(list, 0).findViewById(R.id.chat_msg_item_name)).getText()));
        assertEquals("路人甲", ((TextView) bind(list, 0).findViewById(R.id.chat_msg_item_name)).getText().toString());

        // tap needs a holder that the RecyclerView has actually laid out, not just a bound copy.
        StandInRule.until(() -> list.findViewHolderForAdapterPosition(0) != null);
        UsableViews.tap(list.findViewHolderForAdapterPosition(0).itemView);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened with the sender's uid, 3001, as its user_id extra.
        assertEquals("3001", chat.getStringExtra("user_id"));
    }

    @Test
    public void forumNoticesShowWhoWroteWhat() {
        standIn.put(HOST, "/notify/my_forum_notify", "{\"code\":1,\"data\":{\"pos\":\"7\",\"notifies\":["
                + "{\"notify_id\":\"n1\",\"type\":\"1\",\"fid\":\"6\",\"send_uid\":\"2001\",\"send_name\":\"会长老王\","
                + "\"content\":\"周六集合\",\"ctime\":\"1700000000\",\"user_count\":\"30\"}]}}");
        ForumMessageActivity screen = Robolectric.buildActivity(ForumMessageActivity.class,
                new Intent(app, ForumMessageActivity.class)).setup().get();
        // The first page is requested with start 0.
        assertEquals("0", standIn.await("/notify/my_forum_notify").queryParameter("start"));
        ListView list = screen.findViewById(R.id.listView);
        StandInRule.until(() -> rows(list).getCount() == 1);
        View row = rows(list).getView(0, null, list);
        assertEquals("会长老王", ((TextView) row.findViewById(R.id.item_forum_msg_name)).getText().toString());
        assertEquals("周六集合", ((TextView) row.findViewById(R.id.item_forum_msg_content)).getText().toString());
        // The row shows user_count "30" followed by a fixed suffix.
        assertEquals("30个成员", ((TextView) row.findViewById(R.id.item_forum_msg_member_count)).getText().toString());
    }

    @Test
    public void likesOfMyTopicsClearTheirUnreadMark() {
        // Topic likes are served from a different host than the other endpoints; post likes get an
        // empty answer, so only the topic load has data.
        standIn.put("social.api.example", "/notify/topic_admire", "{\"code\":1,\"data\":{\"pos\":\"2\","
                + "\"admire_list\":[{\"admire_uid\":\"2001\",\"tid\":\"88\",\"ctime\":\"1700000000\"}],"
                + "\"topics\":{\"88\":{\"tid\":\"88\",\"title\":\"周末自驾去哪\",\"content\":\"周末自驾去哪\"}},"
                + "\"users\":{\"2001\":{\"uid\":\"2001\",\"nick\":\"老王\"}}}}");
        standIn.put(HOST, "/notify/post_admire", "{\"code\":1,\"data\":{}}");
        AdmireActivity screen = Robolectric.buildActivity(AdmireActivity.class,
                new Intent(app, AdmireActivity.class)).setup().get();
        // The topic-likes request asks for pages of 20.
        assertEquals("20", standIn.await("/notify/topic_admire").queryParameter("limit"));
        // The screen sets its result once loading is done, so the test waits for it before reading
        // extra_uid.
        StandInRule.until(() -> shadowOf(screen).getResultIntent() != null);
        assertEquals("-3", shadowOf(screen).getResultIntent().getStringExtra("extra_uid"));
    }

    @Test
    public void forumNoticesShowTheNetworkErrorWhenTheServerFails() {
        // no stand-in answer: the notices request gets an HTTP error with no body
        ForumMessageActivity screen = Robolectric.buildActivity(ForumMessageActivity.class,
                new Intent(app, ForumMessageActivity.class)).setup().get();
        standIn.await("/notify/my_forum_notify");
        StandInRule.settle();
        // On a failed load the title_notify header is hidden and the alert view shows the network
        // error text instead.
        assertEquals(View.GONE, screen.findViewById(R.id.title_notify).getVisibility());
        assertTrue(ScreenTexts.of(screen.findViewById(R.id.user_home_page_alert_view)).contains("网络异常"));
    }

    @Test
    public void aJoinDecisionTheServerFailsLeavesTheRequestOpen() {
        // A type "3" notice with join "0" is a pending join request, whose row shows the agree
        // button.
        standIn.put(HOST, "/notify/my_forum_notify", "{\"code\":1,\"data\":{\"pos\":\"7\",\"notifies\":["
                + "{\"notify_id\":\"n2\",\"type\":\"3\",\"fid\":\"6\",\"send_uid\":\"2002\",\"send_name\":\"小李\","
                + "\"content\":\"申请加入车友会\",\"ctime\":\"1700000000\",\"join\":\"0\"}]}}");
        ForumMessageActivity screen = Robolectric.buildActivity(ForumMessageActivity.class,
                new Intent(app, ForumMessageActivity.class)).setup().get();
        standIn.await("/notify/my_forum_notify");
        ListView list = screen.findViewById(R.id.listView);
        StandInRule.until(() -> rows(list).getCount() == 1);
        View row = rows(list).getView(0, null, list);

        // no stand-in answer: the decision gets an HTTP error with no body
        row.findViewById(R.id.item_forum_msg_agree_button).performClick();
        // The decision request is made but fails.
        standIn.await("/manage/check_apply_user");
        StandInRule.settle();
        // The row is inflated again after the failure, and its agree button must still be visible,
        // so the request stays open for another try.
        assertEquals(View.VISIBLE, rows(list).getView(0, null, list).findViewById(R.id.item_forum_msg_agree_button).getVisibility());
    }

    @Test
    public void anAgreedJoinRequestShowsAgreed() {
        standIn.put(HOST, "/notify/my_forum_notify", "{\"code\":1,\"data\":{\"pos\":\"7\",\"notifies\":["
                + "{\"notify_id\":\"n2\",\"type\":\"3\",\"fid\":\"6\",\"send_uid\":\"2002\",\"send_name\":\"小李\","
                + "\"content\":\"申请加入车友会\",\"ctime\":\"1700000000\",\"join\":\"0\"}]}}");
        // The decision endpoint answers success from its own host.
        standIn.put("forum.api.example", "/manage/check_apply_user", "{\"code\":1}");
        ForumMessageActivity screen = Robolectric.buildActivity(ForumMessageActivity.class,
                new Intent(app, ForumMessageActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        StandInRule.until(() -> rows(list).getCount() == 1);
        UsableViews.tap(UsableViews.text(list, "同意"));
        // Agreeing sends status 2.
        assertEquals("2", standIn.await("/manage/check_apply_user").queryParameter("status"));
        // After success the "同意" button text disappears and a usable "已同意" label takes its place.
        StandInRule.until(() -> UsableViews.text(list, "同意") == null);
        UsableViews.assertUsable(UsableViews.text(list, "已同意"));
    }

    @Test
    public void likesOfMyRepliesAreListedOnce() {
        // Topic likes are empty and post likes hold one entry, so exactly one item is expected in
        // the post list.
        standIn.put("social.api.example", "/notify/topic_admire", "{\"code\":1,\"data\":{}}");
        standIn.put(HOST, "/notify/post_admire", "{\"code\":1,\"data\":{\"pos\":\"5\",\"list\":["
                + "{\"uid\":\"2001\",\"pid\":\"p1\",\"tid\":\"88\",\"ctime\":\"1700000000\"}]}}");
        AdmireActivity screen = Robolectric.buildActivity(AdmireActivity.class,
                new Intent(app, AdmireActivity.class)).setup().get();
        standIn.await("/notify/post_admire");
        RecyclerView list = screen.findViewById(R.id.admire_post_list);
        AdmirePostAdapter adapter = (AdmirePostAdapter) list.getAdapter();
        // Wait for the first data, then settle so that any second delivery of the same page would
        // arrive before counting; a duplicate would make the size 2.
        StandInRule.until(() -> adapter.getDataSize() > 0);
        StandInRule.settle();
        assertEquals(1, adapter.getDataSize());
    }

    @Test
    public void recommendedNoticesAreListed() {
        // One recommended notice, whose content must appear as the only row.
        standIn.put(HOST, "/notify/push_index", "{\"code\":1,\"data\":{\"pos\":\"4\",\"notifies\":["
                + "{\"type\":\"0\",\"admin_name\":\"车轮推荐\",\"content\":\"本周热门路线\",\"created\":\"1700000000\"}]}}");
        RecommendMsgActivity screen = Robolectric.buildActivity(RecommendMsgActivity.class,
                new Intent(app, RecommendMsgActivity.class)).setup().get();
        standIn.await("/notify/push_index");
        // The result intent is set on load, before the list is checked.
        StandInRule.until(() -> shadowOf(screen).getResultIntent() != null);
        assertEquals("-9", shadowOf(screen).getResultIntent().getStringExtra("extra_uid"));
        ListView list = screen.findViewById(R.id.chelunbar_listView);
        StandInRule.until(() -> rows(list).getCount() == 1);
        View row = rows(list).getView(0, null, list);
        assertEquals("本周热门路线", ((TextView) row.findViewById(R.id.chat_msg_content)).getText().toString());
    }
}
