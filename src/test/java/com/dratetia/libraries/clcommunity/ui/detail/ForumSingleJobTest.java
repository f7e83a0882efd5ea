package com.dratetia.libraries.clcommunity.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;

import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.StandInServer;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.ui.p7.StandInRule;

/**
 * A topic opens by its tid (ForumSingleActivity.start, as the feed's topic rows call it): topic/get
 * gives the topic and its author, whose name the page's head shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumSingleJobTest {
    private static final String HOST = "community.dratetia.com";

    @Rule
    public StandInRule backend = new StandInRule().signedIn();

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

    @Test
    public void aQuestionOpensWithItsQuestionInTheHeadItsAnswersBelowAndTheInvitation() {
        backend.put(HOST, "/topic/get", "{\"code\":1,\"data\":{"
                + "\"topic\":{\"tid\":\"q1\",\"uid\":\"u1\",\"type\":256,\"title\":\"四驱怎么选\",\"posts\":\"1\"},"
                + "\"user\":{\"uid\":\"u1\",\"nick\":\"提问人\"},\"ex_info\":{\"invitation_old_driver\":{}}}}");
        backend.put(HOST, "/topic/items", "{\"code\":1,\"data\":[]}");
        backend.put(HOST, "/topic/replies", "{\"code\":1,\"data\":{\"floors\":[{\"ground\":\"100\",\"list\":[],\"num\":\"0\"}],"
                + "\"post\":{\"100\":{\"pid\":\"100\",\"tid\":\"q1\",\"uid\":\"u2\",\"content\":\"选适时四驱就够\"}},"
                + "\"user\":{\"u2\":{\"uid\":\"u2\",\"nick\":\"答主\"}}}}");
        backend.put(HOST, "/topic/hot_replies", "{\"code\":1,\"data\":{}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ForumSingleActivity.start(caller, "q1");
        ForumSingleActivity activity = Robolectric.buildActivity(ForumSingleActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        StandInRule.until(() -> question(activity) != null && ScreenTexts.of(question(activity).getView()).contains("选适时四驱就够"));
        assertTrue(backend.server.requests().toString(), question(activity) != null);
        List<String> answers = ScreenTexts.of(question(activity).getView());
        assertTrue(answers.toString(), answers.contains("选适时四驱就够"));
        android.view.View head = find(activity.getWindow().getDecorView(),
                com.dratetia.libraries.clcommunity.widget.ForumQuestionHeadView.class);
        assertEquals(List.of("四驱怎么选", "1个回答"), ScreenTexts.of(head));
        // the user was invited to answer: the page says so once
        assertTrue(question(activity).getChildFragmentManager().findFragmentByTag("driver") instanceof DriverInviteDialogFragment);
    }

    @Test
    public void theBarsLikeCollectAndReplyEachGoToTheTopic() {
        backend.put(HOST, "/topic/get", "{\"code\":1,\"data\":{"
                + "\"topic\":{\"tid\":\"t1\",\"uid\":\"u1\",\"type\":0,\"title\":\"春季保养\",\"admires\":\"12\",\"favorites\":\"0\"},"
                + "\"user\":{\"uid\":\"u1\",\"nick\":\"老司机\"}}}");
        backend.put(HOST, "/topic/items", "{\"code\":1,\"data\":[]}");
        backend.put(HOST, "/topic/replies", "{\"code\":1,\"data\":{}}");
        backend.put(HOST, "/topic/hot_replies", "{\"code\":1,\"data\":{}}");
        backend.put(HOST, "/topic/admire", "{\"code\":1}");
        backend.put(HOST, "/favorite/add", "{\"code\":1,\"msg\":\"收藏成功\"}");
        backend.put("forum.api.example", "/post/reply", "{\"code\":1,\"msg\":\"\",\"data\":{\"post\":{\"pid\":\"13\"}}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ForumSingleActivity.start(caller, "t1");
        ForumSingleActivity activity = Robolectric.buildActivity(ForumSingleActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        TextView admire = activity.findViewById(R.id.tvAdmire);
        StandInRule.until(() -> "12".contentEquals(admire.getText()));

        admire.performClick();
        assertEquals("t1", backend.await("/topic/admire").queryParameter("tid"));
        assertEquals("13", admire.getText().toString());

        TextView collect = activity.findViewById(R.id.tvLike);
        collect.performClick();
        assertEquals("t1", backend.await("/favorite/add").queryParameter("o_id"));
        assertEquals("1", collect.getText().toString());

        activity.findViewById(R.id.send_input_et).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        SendTopicDialogActivity box = Robolectric.buildActivity(SendTopicDialogActivity.class, opened).setup().get();
        EditText input = (EditText) ((android.view.ViewGroup) ((android.view.ViewGroup) box.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0);
        input.setText("机油选全合成");
        ScreenTexts.click(box, "发送");
        StandInServer.RecordedRequest sent = backend.await("/post/reply");
        assertEquals("t1", sent.formField("tid"));
        assertEquals("机油选全合成", sent.formField("content"));
    }

    private static FragmentQuestionTopic question(ForumSingleActivity activity) {
        return (FragmentQuestionTopic) activity.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof FragmentQuestionTopic && page.getView() != null).findFirst().orElse(null);
    }

    private static android.view.View find(android.view.View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
