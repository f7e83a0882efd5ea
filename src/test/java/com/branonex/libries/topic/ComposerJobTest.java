package com.branonex.libries.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.branonex.libries.send.R;
import com.branonex.libries.send.courier.CourierHub;
import com.branonex.libries.send.draft.model.ForumDraftModel;

import cn.branonex.dratetia.ui.forum.ServiceSubmitTopic;
import cn.branonex.dratetia.ui.forum.TopicSendLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The topic composer as the forum's send entry opens it (TopicSendLauncher.openNormalTopic). */
@RunWith(RobolectricTestRunner.class)
public class ComposerJobTest {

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
