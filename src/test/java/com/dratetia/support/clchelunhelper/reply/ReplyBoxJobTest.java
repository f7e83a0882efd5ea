/*
 * Walks a reply from a floor's reply list to the server. The list loads the floor from a canned
 * answer, a tap on the reply's text opens SendTopicDialogActivity, and the text typed there is
 * sent as a reply form. The test waits on the screen text and on the recorded request instead of
 * fixed delays, since both loading and sending finish asynchronously.
 */
package com.dratetia.support.clchelunhelper.reply;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dratetia.libraries.clcommunity.model.forum.ForumReplyModel;
import com.dratetia.libraries.clcommunity.ui.detail.ReplyListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StandInServer;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.ui.StandInRule;

/** The reply box as a floor's reply list opens it on a tapped reply: the answer goes to that reply's topic and floor. */
@RunWith(RobolectricTestRunner.class)
public class ReplyBoxJobTest {
    private static final String HOST = "community.dratetia.com";

    @Rule
    public StandInRule standIn = new StandInRule().signedIn();

    @Test
    public void aTappedReplyIsAnsweredOnItsFloor() {
        // The floor answer names post 12 in topic t1 under floor 10, written by u2, whose nick
        // comes from the user map. The hint and quote asserted later come from these fields.
        standIn.put(HOST, "/post/floor", "{\"code\":1,\"data\":{\"pos\":\"\",\"topic\":{\"tid\":\"t1\",\"posts\":\"1\"},\"post\":["
                + "{\"pid\":\"12\",\"tid\":\"t1\",\"ppid\":\"10\",\"uid\":\"u2\",\"content\":\"第二条回复\"}],"
                + "\"user\":{\"u2\":{\"uid\":\"u2\",\"nick\":\"乙\"}}}}");
        standIn.put("forum.api.example", "/post/reply", "{\"code\":1,\"msg\":\"\",\"data\":{\"post\":[{\"pid\":\"13\",\"tid\":\"t1\",\"ppid\":\"10\",\"quote_pid\":\"12\",\"content\":\"同意\"}]}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ReplyListActivity.Companion.start(caller, "10", "t1", new ForumReplyModel("t1", false, "", 0, null, true, "10"));
        ReplyListActivity list = Robolectric.buildActivity(ReplyListActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        StandInRule.until(() -> ScreenTexts.of(list).contains("第二条回复"));

        ScreenTexts.click(list, "第二条回复");
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(SendTopicDialogActivity.class.getName(), opened.getComponent().getClassName());
        SendTopicDialogActivity box = Robolectric.buildActivity(SendTopicDialogActivity.class, opened).setup().get();
        ViewGroup row = (ViewGroup) ((ViewGroup) box.findViewById(android.R.id.content)).getChildAt(0);
        EditText input = (EditText) row.getChildAt(0);
        // The hint is built from the tapped reply's author nick, looked up through uid u2 in the
        // answer's user map.
        assertEquals("回复乙", input.getHint().toString());
        input.setText("同意");
        ScreenTexts.click(box, "发送");

        // await blocks until the box's request reaches the reply path. quote carries the tapped
        // reply's pid 12, not the floor's ppid 10.
        StandInServer.RecordedRequest sent = standIn.await("/post/reply");
        assertEquals("t1", sent.formField("tid"));
        assertEquals("12", sent.formField("quote"));
        assertEquals("同意", sent.formField("content"));
        // The box finishes asynchronously after sending, so the test polls isFinishing before it
        // reads the result code.
        StandInRule.until(box::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(box).getResultCode());
    }
}
