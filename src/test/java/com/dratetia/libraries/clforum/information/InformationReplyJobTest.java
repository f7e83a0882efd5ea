/*
 * Opens InformationReplyActivity either through ForumCourierServer's atlas-reply entry, which
 * passes only a topic id, or through InformationReplyActivity.start with a parsed topic. Both
 * routes meet in open(Intent), which serves two replies and waits until the list holds them. That
 * method also sets the list field that text and the tests read. The tests then check the fetched
 * count and floors, a like, deletes through a confirm dialog, and a reply arriving by local
 * broadcast. The last test checks the result handed back on back press.
 */
package com.dratetia.libraries.clforum.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.courier.ForumCourierServer;
import com.dratetia.libraries.clforum.model.detail.TopicDetail;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.branonex.dratetia.ui.StandInRule;

/**
 * The information reply list opened by the forum module's atlas-reply entry (a topic id) or with
 * the topic itself: the topic's count and its replies from the community server, a like on a reply, a
 * reply just sent, and the count handed back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationReplyJobTest {

    @Rule
    public StandInRule backend = new StandInRule().signedInWithProfile().withModules("app");

    /**
     * Set by open(Intent) and read by text and the tests, so an open must run before either.
     */
    private RecyclerView list;

    /**
     * Opens the list for topic t9 through the forum module's atlas-reply entry, until the two
     * replies that the stand-in holds show.
     */
    private InformationReplyActivity open() {
        backend.put("community.dratetia.com", "/topic/topic_get", "{\"code\":1,\"data\":{\"topic\":{"
                + "\"tid\":\"t9\",\"fid\":\"f1\",\"title\":\"新车资讯\",\"posts\":\"12\",\"is_admire\":0}}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // a1 is passed alongside t9; the tests only check that t9 reaches the server.
        new ForumCourierServer().enterAtlasReplyActivity(caller, "t9", "a1");
        return open(shadowOf(caller).getNextStartedActivity());
    }

    private InformationReplyActivity open(Intent started) {
        // Both replies have uid 7, whose nick comes from the user map; oid 1 and 2 decide the
        // floor labels checked later.
        backend.put("community.dratetia.com", "/topic/replies", "{\"code\":1,\"data\":{\"post\":["
                + "{\"pid\":\"p1\",\"tid\":\"t9\",\"uid\":\"7\",\"oid\":\"1\",\"content\":\"第一条回复\",\"admires\":\"3\",\"admired\":0},"
                + "{\"pid\":\"p2\",\"tid\":\"t9\",\"uid\":\"7\",\"oid\":\"2\",\"content\":\"第二条回复\",\"admires\":\"0\",\"admired\":0}],"
                + "\"user\":{\"7\":{\"uid\":\"7\",\"nick\":\"老王\"}}}}");
        InformationReplyActivity screen = Robolectric.buildActivity(InformationReplyActivity.class, started).setup().get();
        list = screen.findViewById(R.id.tieba_single_listview);
        // Waits on the adapter's item count rather than on text, because rows are only bound on
        // demand by text().
        StandInRule.until(() -> list.getAdapter().getItemCount() == 2);
        return screen;
    }

    /**
     * Binds the row at the given position through StandInRule.bind, so rows outside the window can
     * still be read.
     */
    private String text(int position, int id) {
        return ((TextView) StandInRule.bind(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void theAtlasReplyEntryShowsTheTopicsCountAndItsRepliesFromTheServer() {
        InformationReplyActivity screen = open();

        assertEquals("t9", backend.server.lastRequest("/topic/topic_get").queryParameter("tid"));
        assertEquals("t9", backend.server.lastRequest("/topic/replies").queryParameter("tid"));
        assertEquals("12", ((TextView) screen.findViewById(R.id.comment_text)).getText().toString());
        assertEquals("老王", text(0, R.id.reply_name));
        assertEquals("第一条回复", text(0, R.id.reply_content));
        // Floor oid 1 gets a named label instead of a number, while oid 2 gets 2楼.
        assertEquals("沙发", text(0, R.id.reply_floor));
        assertEquals("第二条回复", text(1, R.id.reply_content));
        assertEquals("2楼", text(1, R.id.reply_floor));
    }

    @Test
    public void aTapOnAReplysLikeSendsItForThatReply() {
        backend.put("community.dratetia.com", "/post/admire_post", "{\"code\":1}");
        open();

        View like = StandInRule.bind(list, 0).findViewById(R.id.reply_zan);
        like.performClick();
        // tid comes from the open topic and pid p1 from the first row, the one clicked.
        assertEquals("t9", backend.await("/post/admire_post").queryParameter("tid"));
        assertEquals("p1", backend.server.lastRequest("/post/admire_post").queryParameter("pid"));
    }

    @Test
    public void deletingTwoOwnRepliesOfATopicOpenedByIdTakesTwoOffItsCount() {
        backend.put("community.dratetia.com", "/post/post_del", "{\"code\":1}");
        TextView count = open().findViewById(R.id.comment_text);

        // Starting from posts 12, each confirmed delete takes one off: 11, then 10. The first row
        // is bound afresh on each pass, and the positive button of the latest dialog confirms the
        // delete.
        for (String shown : new String[]{"11", "10"}) {
            StandInRule.bind(list, 0).findViewById(R.id.reply_delete).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StandInRule.until(() -> shown.equals(count.getText().toString()));
            assertEquals(shown, count.getText().toString());
        }
    }

    @Test
    public void aReplySentToTheTopicJoinsTheList() {
        InformationReplyActivity screen = open();

        ReplyToMeModel reply = new ReplyToMeModel();
        reply.setTid("t9");
        reply.setPid("p3");
        reply.setOid("3");
        reply.setContent("刚发的回复");
        // Sent as if a composer had just finished; tid t9 matches the open topic, so the reply is
        // appended as the third row.
        Intent sent = new Intent("action_send_reply_end");
        sent.putExtra("topics_model", reply);
        LocalBroadcastManager.getInstance(screen).sendBroadcast(sent);
        StandInRule.until(() -> list.getAdapter().getItemCount() == 3);

        assertEquals("刚发的回复", text(2, R.id.reply_content));
    }

    @Test
    public void aTopicHandedOverListsItsRepliesAndBackGivesTheCallerTheShownCount() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // posts 12 and is_admire 1 are parsed into the topic here, so the screen has them without
        // a fetch.
        TopicDetail.Topic topic = new Gson().fromJson("{\"tid\":\"t9\",\"posts\":\"12\",\"is_admire\":1}",
                TopicDetail.Topic.class);
        // 7 is the request code; the caller expects a result, which is why the intent is read with
        // getNextStartedActivityForResult.
        InformationReplyActivity.start(caller, topic, 7);
        InformationReplyActivity screen = open(shadowOf(caller).getNextStartedActivityForResult().intent);

        // No topic_get request was sent, because the topic came in the intent.
        assertNull(backend.server.lastRequest("/topic/topic_get"));
        assertEquals("第一条回复", text(0, R.id.reply_content));
        screen.onBackPressed();
        // Back press sets RESULT_OK, with comment_num as a string and comment_admire as an int;
        // their values 12 and 1 match the topic's posts and is_admire.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("12", shadowOf(screen).getResultIntent().getStringExtra("comment_num"));
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("comment_admire", 0));
    }
}
