/*
 * Drives the topic composer as a user would, opening it from MainActivity's send tab or through
 * TopicSendLauncher, filling it through its views and tapping publish. Each test then checks the
 * post the server received, or the service and draft the composer left behind. The rule signs a
 * user in, and each test sets the send reply it needs before opening the composer. Forum picks
 * come back through CourierHub.selectForum. Child screens are built from the intents the composer
 * started, and their results are fed back with receiveResult. Drafts written to the shared draft
 * store are deleted at the end of their tests.
 */
package com.branonex.libries.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.branonex.libries.send.R;
import com.branonex.libries.send.courier.CourierHub;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.topic.event.SendEvent;
import com.branonex.libries.topic.fragment.SendSmallVideoTopic;

import cn.branonex.dratetia.ui.forum.ServiceSubmitTopic;
import cn.branonex.dratetia.ui.forum.TopicSendLauncher;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import android.os.Looper;
import android.widget.TabHost;
import backend.StandInServer;
import cn.branonex.dratetia.ui.AndroidTabHost;
import cn.branonex.dratetia.ui.MainActivity;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.forum.mutil_photo.MutilPhotoSelectActivity;
import cn.branonex.dratetia.ui.StandInRule;
import com.branonex.libries.topic.widget.SendChelunhuiView;
import java.util.ArrayList;
import android.widget.ListView;
import org.robolectric.android.controller.ActivityController;
import cn.branonex.dratetia.ui.forum.ForumDraftActivity;
import cn.branonex.dratetia.ui.forum.ForumSendTopicActivity;
import java.time.Duration;
import org.robolectric.shadows.ShadowActivity;
import cn.branonex.dratetia.ui.CommonEditActivity;
import java.util.Collections;
import static org.junit.Assert.assertNull;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * The topic composer as the forum's send entry opens it (TopicSendLauncher.openNormalTopic), and
 * the recorded video's preview, whose next step hands the video to the short-video composer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AndroidTabHost.class, AndroidTabHost.Spec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComposerJobTest {

    // Holds the photo and video files the tests create.
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public StandInRule standIn = new StandInRule().signedIn();

    // Kept as a controller so a test can take the composer through pause, stop and destroy, as the
    // draft test does.
    private ActivityController<SendActivity> composerScreen;

    /** MainActivity's send tab (the third), tapped as a user does; returns the composer it opened. */
    private SendActivity openFromTheSendTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Index 2 is the third tab, the send tab.
        UsableViews.tap(tabs.getTabWidget().getChildTabViewAt(2));
        Intent started = shadowOf(main).getNextStartedActivity();
        // The tab may start other screens first, so intents are skipped until one names
        // SendActivity; an intent without a component counts as no match.
        while (started != null && !SendActivity.class.getName().equals(started.getComponent() == null ? null
                : started.getComponent().getClassName())) {
            started = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull("the send tab opened no composer", started);
        composerScreen = Robolectric.buildActivity(SendActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // the home tab's feed (not served here) is asked for twice as MainActivity opens; each failure shows a toast
        StandInRule.until(() -> standIn.server.requests().stream().filter(r -> r.path.endsWith("/feature/feed")).count() >= 2);
        StandInRule.settle();
        return composerScreen.get();
    }

    @Test
    public void aTopicIsPostedFromTheSendTabOnceAForumIsPicked() throws Exception {
        standIn.put("file.example", "/upload", "{\"code\":0,\"data\":{\"file\":\"http://img/p1.jpg\"}}");
        standIn.put("forum.api.example", "/topic/send", "{\"code\":1,\"data\":{\"topic\":{\"tid\":\"t1\",\"fid\":\"f1\"},"
                + "\"ex_info\":{\"user\":{\"uid\":\"1001\"}}}}");
        SendActivity composer = openFromTheSendTab();
        UsableViews.shot(composer, "composer");
        ViewGroup content = composer.findViewById(R.id.cs_llContent);
        // The first EditText in the content area takes the topic's body text.
        EditText text = first(content, EditText.class);
        UsableViews.tap(text);
        text.setText("周末去坝上");
        TextView publish = findText(composer.findViewById(R.id.cs_navigationBar), "发布");

        // no forum yet: refused
        UsableViews.tap(publish);
        assertEquals("还没有选择车轮会", ShadowToast.getTextOfLatestToast());
        // With no forum chosen, publish shows the toast and sends nothing.
        assertNull(standIn.server.lastRequest("/topic/send"));

        // the forum row opens the app's forum picker, whose pick comes back through CourierHub
        SendChelunhuiView forum = composer.findViewById(R.id.viewChelunhui);
        UsableViews.tap(forum);
        // The picker is started but never run; selectForum hands the pick back directly, and the
        // forum row then shows the forum's name.
        assertNotNull(shadowOf(composer).getNextStartedActivity());
        CourierHub.selectForum("f1", "越野之家");
        assertNotNull(findText(forum, "越野之家"));

        EditText title = composer.findViewById(R.id.cs_topic_title);
        UsableViews.tap(title);
        title.setText("坝上草原");
        // the photo: the add-image button opens the album picker, whose picks come back to the composer
        File photo = folder.newFile("p1.jpg");
        // The tap goes to the parent of the add-image text, the view that opens the picker.
        UsableViews.tap((View) findText(content, "添加图片").getParent());
        Intent picker = shadowOf(composer).getNextStartedActivity();
        assertEquals(MutilPhotoSelectActivity.class.getName(), picker.getComponent().getClassName());
        // The picker's answer is the photo path list under the extra the composer reads, returned
        // with RESULT_OK.
        shadowOf(composer).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "tag_imgs_normal_list", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        shadowOf(Looper.getMainLooper()).idle();
        UsableViews.shot(composer, "composer-filled");

        UsableViews.tap(publish);
        // The photo is uploaded first, and the url from the upload reply must appear in the post's
        // img field.
        StandInServer.RecordedRequest sent = standIn.await("/topic/send");
        assertEquals("f1", sent.formField("fid"));
        assertEquals("坝上草原", sent.formField("title"));
        assertEquals("周末去坝上", sent.formField("content"));
        // The assertion message prints the whole img field if the url is missing.
        assertTrue(sent.formField("img"), sent.formField("img").contains("http://img/p1.jpg"));
        StandInRule.until(composer::isFinishing);
        assertTrue(composer.isFinishing());
    }

    // Walks the tree depth first and returns the first view of the type, the starting view
    // included, or null when none matches.
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aFailedSendsDraftOpensAgainFromTheDraftBox() {
        // A code of 0 with a message makes the send fail, and its message is shown as a toast.
        standIn.put("forum.api.example", "/topic/send", "{\"code\":0,\"msg\":\"发帖太频繁\"}");
        SendActivity composer = openFromTheSendTab();
        CourierHub.selectForum("f1", "越野之家");
        first(composer.findViewById(R.id.cs_llContent), EditText.class).setText("周末去坝上");
        UsableViews.tap(UsableViews.text(composer.findViewById(R.id.cs_navigationBar), "发布"));
        standIn.await("/topic/send");
        StandInRule.until(() -> "发帖太频繁".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("发帖太频繁", ShadowToast.getTextOfLatestToast());
        // the user leaves the composer
        composerScreen.pause().stop().destroy();

        Application app = RuntimeEnvironment.getApplication();
        ForumDraftActivity box = Robolectric.buildActivity(ForumDraftActivity.class,
                new Intent(app, ForumDraftActivity.class)).setup().get();
        ListView drafts = box.findViewById(cn.branonex.dratetia.R.id.draft_list);
        shadowOf(Looper.getMainLooper()).idle();
        UsableViews.shot(box, "draft-box");
        assertNotNull(UsableViews.text(drafts, "发送失败，点击重新编辑"));
        // The draft is read before the tap, so the finally block can delete it even when an
        // assertion fails.
        ForumDraftModel failed = (ForumDraftModel) drafts.getAdapter().getItem(0);
        try {
            UsableViews.tapRow(drafts, 0);
            Intent again = shadowOf(box).getNextStartedActivity();
            assertEquals(ForumSendTopicActivity.class.getName(), again.getComponent().getClassName());
            ForumSendTopicActivity editor = Robolectric.buildActivity(ForumSendTopicActivity.class, again).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            UsableViews.shot(editor, "draft-reopened");
            EditText text = editor.findViewById(cn.branonex.dratetia.R.id.etContent);
            UsableViews.assertUsable(text);
            assertEquals("周末去坝上", text.getText().toString());
        } finally {
            // The draft store outlives the test's application; leave it as found.
            CourierHub.getDraftDb(app).deleteDraft(failed.getId());
        }
    }

    /** One option typed in the option editor the vote editor opens, saved with its bar item. */
    private static void addOption(EditRankActivity votes, String option) {
        // Each option is added by tapping the vote editor's add-option text, typing into the
        // option editor it starts, saving, and passing that editor's result back to the vote
        // editor.
        UsableViews.tap(UsableViews.text(votes.findViewById(R.id.cs_edit_rank_view), "添加文字选项"));
        ShadowActivity.IntentForResult asked = shadowOf(votes).getNextStartedActivityForResult();
        CommonEditActivity editor = Robolectric.buildActivity(CommonEditActivity.class, asked.intent).setup().get();
        UsableViews.tap(editor.findViewById(cn.branonex.dratetia.R.id.edit_input));
        ((EditText) editor.findViewById(cn.branonex.dratetia.R.id.edit_input)).setText(option);
        // the bar's save item: its title is a hidden (empty) string of the first commit, so it has no word to
        // find or size to check; its action view takes the tap
        editor.getToolbar2().getMenu().findItem(1).getActionView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The option editor's result code and intent go back to the vote editor as the answer to
        // its request.
        shadowOf(votes).receiveResult(asked.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void aTextVotesOptionsAreSentWithTheTopic() {
        standIn.put("forum.api.example", "/topic/send", "{\"code\":1,\"data\":{\"topic\":{\"tid\":\"t2\",\"fid\":\"f1\"},"
                + "\"ex_info\":{\"user\":{\"uid\":\"1001\"}}}}");
        SendActivity composer = openFromTheSendTab();
        CourierHub.selectForum("f1", "越野之家");
        first(composer.findViewById(R.id.cs_llContent), EditText.class).setText("哪个颜色好看");

        // the bar's vote item opens the vote panel; its text vote opens the vote editor
        UsableViews.tap(composer.findViewById(R.id.cs_rank_layout));
        // Advances the clock by 200 ms so work the vote panel posts with a delay runs before its
        // text vote is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        UsableViews.tap(composer.findViewById(R.id.cs_send_rank_text));
        ShadowActivity.IntentForResult voteEditor = shadowOf(composer).getNextStartedActivityForResult();
        EditRankActivity votes = Robolectric.buildActivity(EditRankActivity.class, voteEditor.intent).setup().get();
        addOption(votes, "红色");
        addOption(votes, "蓝色");
        shadowOf(Looper.getMainLooper()).idle();
        UsableViews.shot(votes, "vote-editor");
        UsableViews.tap(UsableViews.text(votes.findViewById(R.id.cs_navigationBar), "完成"));
        // The vote editor's result is handed back to the composer as if the vote editor had
        // returned on its own.
        shadowOf(composer).receiveResult(voteEditor.intent, shadowOf(votes).getResultCode(), shadowOf(votes).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        UsableViews.shot(composer, "composer-vote");

        UsableViews.tap(UsableViews.text(composer.findViewById(R.id.cs_navigationBar), "发布"));
        StandInServer.RecordedRequest sent = standIn.await("/topic/send");
        // A text vote goes out as vote_type 0, with the options as a JSON array in the order they
        // were added.
        assertEquals("0", sent.formField("vote_type"));
        assertEquals("[\"红色\",\"蓝色\"]", sent.formField("vote_options"));
        StandInRule.until(composer::isFinishing);
    }

    @Test
    public void aWrittenTopicIsKeptAsADraftAndHandedToTheSubmitService() {
        Application app = RuntimeEnvironment.getApplication();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        TopicSendLauncher.openNormalTopic(caller, "f1", "越野之家", 0, 1);
        Intent started = shadowOf(caller).getNextStartedActivity();
        SendActivity composer = Robolectric.buildActivity(SendActivity.class, started).setup().get();

        EditText content = first(composer.findViewById(R.id.cs_llContent), EditText.class);
        content.setText("周末去坝上");
        ViewGroup bar = composer.findViewById(R.id.cs_navigationBar);
        TextView publish = findText(bar, "发布");
        assertNotNull("no publish button", publish);
        // There is no server reply here: publish hands the topic to ServiceSubmitTopic, finishes
        // the composer and leaves the draft in state 1.
        publish.performClick();

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ServiceSubmitTopic.class.getName(), service.getComponent().getClassName());
        assertTrue(composer.isFinishing());
        // The queued draft holds the typed text and the forum given to openNormalTopic.
        ForumDraftModel queued = CourierHub.getDraftDb(app).getDraftByState(1);
        assertEquals("周末去坝上", queued.getContent());
        assertEquals("f1", queued.getFid());
        // The draft store outlives the test's application; leave it as found.
        CourierHub.getDraftDb(app).deleteDraft(queued.getId());
    }

    @Test
    public void aTopicOpenedInTheComposerKeepsItsTags() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The topic JSON carries one tag; the composer shows its name with a leading # in the tag
        // view.
        TopicSendLauncher.openTopicSend(caller, "{\"fid\":\"f1\",\"content\":\"周末去坝上\","
                + "\"tags\":[{\"id\":\"7\",\"name\":\"自驾游\"}]}");
        SendActivity composer = Robolectric.buildActivity(SendActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View tags = composer.findViewById(R.id.cs_send_tag_view);
        assertEquals(View.VISIBLE, tags.getVisibility());
        assertNotNull(findText(tags, "#自驾游"));
    }

    @Test
    public void theVideoPreviewHandsTheVideoToTheComposerOfTheForumItCameFrom() throws Exception {
        String video = new File(folder.getRoot(), "rec.mp4").getPath();
        new File(video).createNewFile();
        // The recorded video reports 8000 ms, which must come back unchanged as the SendEvent's
        // duration.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The forum JSON's fid f3 must reach the short-video composer as its tag_forum_id
        // argument.
        PreviewActivity.Launcher.start(caller, video, false, "{\"fid\":\"f3\",\"plate_name\":\"越野之家\"}");
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, preview.findViewById(R.id.loadingView).getVisibility());
        UsableViews.assertUsable(preview.findViewById(R.id.seekbar));

        // Next starts the composer with the short-video fragment and leaves the video in a sticky
        // SendEvent for it.
        preview.findViewById(R.id.tv_doNext).performClick();
        Intent composer = shadowOf(preview).getNextStartedActivity();
        assertEquals(SendSmallVideoTopic.class.getName(), composer.getStringExtra(SendActivity.EXTRA_FRAGMENT));
        assertEquals("f3", composer.getBundleExtra(SendActivity.EXTRA_ARGS).getString("tag_forum_id"));
        // Removing the sticky event both reads it and keeps it out of later tests.
        SendEvent sent = EventBus.getDefault().removeStickyEvent(SendEvent.class);
        assertEquals(video, sent.path);
        assertEquals(8000L, sent.duration);
        assertTrue(preview.isFinishing());
    }

    // Matches a TextView whose whole text equals the given string, searching depth first, and
    // returns null when none does.
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
