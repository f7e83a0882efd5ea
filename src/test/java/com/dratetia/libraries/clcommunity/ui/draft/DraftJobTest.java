/*
 * Checks the draft box end to end under Robolectric. Setup writes one reply draft and one topic
 * draft for user 1001 into the DraftDb singleton, hosts the box fragment in a bare
 * FragmentActivity and keeps its RecyclerView. Each test taps a draft by its text, builds the
 * activity that the tap started from the host shadow's next started intent, drives that editor,
 * and then checks the request recorded by standIn and what the store holds afterwards. The two row
 * ids are kept so that teardown deletes exactly those rows.
 */
package com.dratetia.libraries.clcommunity.ui.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.branonex.libries.send.db.DraftDb;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.topic.SendActivity;
import com.branonex.libries.topic.widget.SendGroupView;
import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.ui.detail.ForumSingleActivity;
import com.dratetia.libraries.clcommunity.ui.send.EditDraftFragment;
import com.dratetia.libraries.clcommunity.ui.send.ForumReplyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.StandInServer;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The community's draft box (FragmentDraft, from its factory): the signed-in user's drafts are
 * listed, a reply draft reopens in the reply editor and is sent from there into the open topic's
 * reply list, and a topic draft reopens in the composer, which keeps an edit and sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftJobTest {

    /**
     * Configured as signed in with the clcommunity module; put registers a JSON answer for a host
     * and path, await returns the recorded request, and until polls a condition.
     */
    @Rule
    public StandInRule standIn = new StandInRule().signedIn().withModules("clcommunity");

    /**
     * Shared by setup, by the assertions that read a draft back after the editor has run, and by
     * teardown.
     */
    private DraftDb db;
    /**
     * Row id of the type 2 draft; getDraft(replyId) shows what the reply editor saved into it.
     */
    private int replyId;
    /**
     * Row id of the type 1 draft, read back after the composer pauses and after it sends.
     */
    private int topicId;
    /**
     * Its shadow captures the intents the box starts when a row is tapped.
     */
    private FragmentActivity host;
    private RecyclerView list;

    @Before
    public void openTheBox() {
        Application app = RuntimeEnvironment.getApplication();
        db = DraftDb.getInstance(app);
        // Ctime 1000 is older than the topic draft's 2000, so under newest-first order this row
        // lists second.
        replyId = db.insertDraft(draft(2, null, "说得对", 1000L));
        topicId = db.insertDraft(draft(1, "坝上草原", "周末自驾", 2000L));
        // A plain host activity is enough to hold the fragment and record the activities it
        // starts.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // CommitNow creates the fragment's view synchronously, so the findViewById on the next
        // line already finds the list.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FragmentDraft.Companion.getInstance()).commitNow();
        list = host.findViewById(R.id.mutiRecyclerView);
    }

    @After
    public void leaveTheStoreAsFound() {
        // The draft store outlives the test's application.
        db.deleteDraft(replyId);
        db.deleteDraft(topicId);
    }

    /**
     * Every draft belongs to uid 1001 in forum 12. Type 2 gets tid 501, which is the topic the
     * first test opens; any other type gets a null tid. A null title stays null.
     */
    private static ForumDraftModel draft(int type, String title, String content, long ctime) {
        ForumDraftModel model = new ForumDraftModel();
        model.setUid("1001");
        model.setType(type);
        model.setFid("12");
        model.setTid(type == 2 ? "501" : null);
        model.setTitle(title);
        model.setContent(content);
        model.setCtime(ctime);
        model.setState(8);
        return model;
    }

    @Test
    public void aReplyDraftReopensInTheReplyEditorAndIsSentToTheOpenTopicsList() {
        // The topic page for tid 501 needs its head, items, replies and hot replies answered
        // before it shows a list. The replies come back empty, so a later 说得很对 in that list can
        // only come from the sent reply.
        String community = "community.dratetia.com";
        standIn.put(community, "/topic/get", "{\"code\":1,\"data\":{\"topic\":{\"tid\":\"501\",\"uid\":\"u1\","
                + "\"type\":0,\"title\":\"春季保养\",\"posts\":\"0\"},\"user\":{\"uid\":\"u1\",\"nick\":\"老司机\"}}}");
        standIn.put(community, "/topic/items", "{\"code\":1,\"data\":[]}");
        standIn.put(community, "/topic/replies", "{\"code\":1,\"data\":{}}");
        standIn.put(community, "/topic/hot_replies", "{\"code\":1,\"data\":{}}");
        // The reply endpoint echoes the posted reply, with tid 501 and the new content, for the
        // open topic to add.
        standIn.put("forum.api.example", "/post/reply", "{\"code\":1,\"msg\":\"\",\"data\":{\"post\":["
                + "{\"pid\":\"9\",\"tid\":\"501\",\"uid\":\"1001\",\"content\":\"说得很对\"}]}}");
        // The topic is opened first so that a live ForumSingleActivity exists to receive the reply
        // once it is sent.
        ForumSingleActivity.start(host, "501");
        ForumSingleActivity topic = Robolectric.buildActivity(ForumSingleActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // 老司机 is the nick from /topic/get, so this waits until the topic head has loaded.
        StandInRule.until(() -> replies(topic).contains("老司机"));
        // newest first; a draft without a title shows its text
        assertEquals(Arrays.asList("坝上草原", "说得对"), ScreenTexts.of(list));
        ScreenTexts.click(list, "说得对");
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ForumReplyActivity.class.getName(), opened.getComponent().getClassName());

        ForumReplyActivity editor = Robolectric.buildActivity(ForumReplyActivity.class, opened).setup().get();
        EditText content = editor.findViewById(R.id.reply_content_tv);
        assertEquals("说得对", content.getText().toString());
        // With the field emptied, the check needs it to still span more than half the window
        // width.
        content.setText("");
        assertTrue("the empty editor is narrow", UsableViews.assertUsable(content).getWidth() > editor.getWindow().getDecorView().getWidth() / 2);
        UsableViews.type(content, "说得很对");
        // Fires the toolbar's ok menu item directly, the same action a tap on send takes.
        editor.getToolbar().getMenu().performIdentifierAction(R.id.cs_menu_ok_btn, 0);

        StandInServer.RecordedRequest sent = standIn.await("/post/reply");
        assertEquals("501", sent.formField("tid"));
        assertEquals("说得很对", sent.formField("content"));
        // Until only waits; the next line fails the test if the wait ended without the editor
        // finishing.
        StandInRule.until(editor::isFinishing);
        assertTrue(editor.isFinishing());
        StandInRule.until(() -> replies(topic).contains("说得很对"));
        assertTrue(replies(topic).toString(), replies(topic).contains("说得很对"));
    }

    /** A reply the server turns down is kept in the box, as typed, when the user leaves the editor. */
    @Test
    public void aReplyTheServerTurnsDownIsKeptAsTypedWhenTheEditorIsLeft() {
        // Code 0 refuses the reply. The test waits for its msg as the latest toast, so the editor
        // has handled the refusal before it is closed.
        standIn.put("forum.api.example", "/post/reply", "{\"code\":0,\"msg\":\"回复太快了\"}");
        ScreenTexts.click(list, "说得对");
        ActivityController<ForumReplyActivity> controller =
                Robolectric.buildActivity(ForumReplyActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ForumReplyActivity editor = controller.get();
        UsableViews.type(editor.findViewById(R.id.reply_content_tv), "说得很对");
        editor.getToolbar().getMenu().performIdentifierAction(R.id.cs_menu_ok_btn, 0);
        standIn.await("/post/reply");
        StandInRule.until(() -> "回复太快了".equals(ShadowToast.getTextOfLatestToast()));

        // Pause, stop and destroy together are the leaving; the store is read only afterwards, so
        // the typed text must have been saved during these callbacks.
        controller.pause().stop().destroy();
        assertEquals("说得很对", db.getDraft(replyId).getContent());
    }

    /** The texts of the topic's head and reply list. */
    private static java.util.List<String> replies(ForumSingleActivity topic) {
        // Returns an empty list while the topic's list view does not exist yet, so until polls can
        // call this before the layout is inflated.
        android.view.View list = topic.findViewById(R.id.tieba_single_listview);
        return list == null ? java.util.List.of() : ScreenTexts.of(list);
    }

    @Test
    public void aTopicDraftReopensInTheComposerKeepsAnEditAndIsSent() {
        standIn.put("forum.api.example", "/topic/send", "{\"code\":1,\"msg\":\"\",\"data\":{\"topic\":{\"tid\":\"777\",\"fid\":\"12\"}}}");
        ScreenTexts.click(list, "坝上草原");
        Intent opened = shadowOf(host).getNextStartedActivity();
        // SendActivity is generic; the fragment it hosts is named by the string in EXTRA_FRAGMENT.
        assertEquals(EditDraftFragment.class.getName(), opened.getStringExtra(SendActivity.EXTRA_FRAGMENT));

        ActivityController<SendActivity> controller = Robolectric.buildActivity(SendActivity.class, opened).setup();
        SendActivity composer = controller.get();
        SendGroupView content = composer.findViewById(com.branonex.libries.send.R.id.cs_llContent);
        assertEquals("周末自驾", content.getContentText().toString());
        content.setText("周末自驾去坝上");
        // Pausing alone has to persist the edit to the store; resume then brings the composer back
        // so that it can send.
        controller.pause();
        assertEquals("周末自驾去坝上", db.getDraft(topicId).getContent());
        controller.resume();

        ScreenTexts.click(composer, "发布");
        StandInServer.RecordedRequest sent = standIn.await("/topic/send");
        assertEquals("周末自驾去坝上", sent.formField("content"));
        // Fid 12 is taken from the draft itself, not from anything the composer was shown.
        assertEquals("12", sent.formField("fid"));
        StandInRule.until(composer::isFinishing);
        Intent topic = shadowOf(composer).getNextStartedActivity();
        assertEquals(ForumSingleActivity.class.getName(), topic.getComponent().getClassName());
        // Once the topic is sent its draft is gone from the store, although teardown still calls
        // deleteDraft for it.
        assertNull(db.getDraft(topicId));
    }
}
