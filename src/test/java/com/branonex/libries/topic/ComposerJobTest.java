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
public class ComposerJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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
        publish.performClick();

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ServiceSubmitTopic.class.getName(), service.getComponent().getClassName());
        assertTrue(composer.isFinishing());
        ForumDraftModel queued = CourierHub.getDraftDb(app).getDraftByState(1);
        assertEquals("周末去坝上", queued.getContent());
        assertEquals("f1", queued.getFid());
        // The draft store outlives the test's application; leave it as found.
        CourierHub.getDraftDb(app).deleteDraft(queued.getId());
    }

    @Test
    public void theVideoPreviewHandsTheVideoToTheComposerOfTheForumItCameFrom() throws Exception {
        String video = new File(folder.getRoot(), "rec.mp4").getPath();
        new File(video).createNewFile();
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PreviewActivity.Launcher.start(caller, video, false, "{\"fid\":\"f3\",\"plate_name\":\"越野之家\"}");
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, preview.findViewById(R.id.loadingView).getVisibility());

        preview.findViewById(R.id.tv_doNext).performClick();
        Intent composer = shadowOf(preview).getNextStartedActivity();
        assertEquals(SendSmallVideoTopic.class.getName(), composer.getStringExtra(SendActivity.EXTRA_FRAGMENT));
        assertEquals("f3", composer.getBundleExtra(SendActivity.EXTRA_ARGS).getString("tag_forum_id"));
        SendEvent sent = EventBus.getDefault().removeStickyEvent(SendEvent.class);
        assertEquals(video, sent.path);
        assertEquals(8000L, sent.duration);
        assertTrue(preview.isFinishing());
    }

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
