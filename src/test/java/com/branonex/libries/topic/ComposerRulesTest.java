/*
 * Drives the topic composer under Robolectric. Each test opens it through the launcher's intent
 * from a plain caller activity, fills the content field found by walking the view tree, and taps
 * the publish text in the toolbar. The checks read the latest toast, whether any service was
 * started, and whether the composer is still open; a refused publish must start nothing and leave
 * the composer open. The @-limit test stores the config value before the composer is opened. The
 * vote test deletes the draft it queued because the draft store persists.
 */
package com.branonex.libries.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import com.branonex.libries.topic.event.SelectEvent;
import com.branonex.libries.topic.widget.SendRankView;
import com.dratetia.support.config.ConfigStore;

import cn.branonex.dratetia.ui.forum.ServiceSubmitTopic;
import cn.branonex.dratetia.ui.forum.TopicSendLauncher;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The topic composer's checks before it sends: a vote needs at least two options, a help-choose
 * vote cars, and the members picked on the @ page stop at the app config's limit.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposerRulesTest {

    /**
     * Depth-first search, root first and then children in index order, for the earliest view of
     * the given type. Returns null when the tree holds none.
     */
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

    /**
     * Same walk, matching a TextView whose text equals the string character for character.
     * contentEquals compares against the CharSequence, so styled text still matches its plain
     * characters.
     */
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

    /**
     * The composer is built from the intent the launcher actually started, so it gets the same
     * extras a real caller passes. The plain activity exists only to capture that intent.
     */
    private static SendActivity openComposer() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        TopicSendLauncher.openNormalTopic(caller, "f1", "越野之家", 0, 1);
        return Robolectric.buildActivity(SendActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /**
     * Builds an editor result: the option texts as a string list under "text", the same extra
     * tapDone in TextVoteEditTest reads from the editor's result.
     */
    private static Intent options(String... texts) {
        return new Intent().putStringArrayListExtra("text", new ArrayList<>(Arrays.asList(texts)));
    }

    @Test
    public void aVoteOfOneOptionIsRefusedAndOneOfTwoIsSent() {
        Application app = RuntimeEnvironment.getApplication();
        SendActivity composer = openComposer();
        first(composer.findViewById(R.id.cs_llContent), EditText.class).setText("哪个颜色好看");
        SendRankView vote = first(composer.getWindow().getDecorView(), SendRankView.class);
        TextView publish = findText(composer.findViewById(R.id.cs_navigationBar), "发布");

        // One option, fed to the panel as an editor result, must be refused: a toast, no started
        // service and the composer still open.
        vote.onActivityResult(SendRankView.REQUEST_EDIT, Activity.RESULT_OK, options("红色"));
        publish.performClick();
        assertEquals("请添加你的投票选项，不少于2个", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(composer.isFinishing());

        // With two options the same tap goes through. getNextStartedService takes entries off the
        // queue, so the earlier null check also makes this the only start.
        vote.onActivityResult(SendRankView.REQUEST_EDIT, Activity.RESULT_OK, options("红色", "蓝色"));
        publish.performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals(ServiceSubmitTopic.class.getName(), service.getComponent().getClassName());
        // The draft found by state 1 must hold the typed content.
        ForumDraftModel queued = CourierHub.getDraftDb(app).getDraftByState(1);
        assertEquals("哪个颜色好看", queued.getContent());
        // The draft store outlives the test's application; leave it as found.
        CourierHub.getDraftDb(app).deleteDraft(queued.getId());
    }

    @Test
    public void aHelpChooseVoteWithoutCarsIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // as a series' help-choose page's post button opens it: no cars yet
        TopicSendLauncher.openHelpChoose(caller, new ArrayList<>());
        SendActivity composer = Robolectric.buildActivity(SendActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // The help-choose launch passes no forum, so one is picked through the hub after the
        // composer is up, leaving the empty car list for the check to refuse.
        CourierHub.selectForum("f1", "越野之家");
        first(composer.findViewById(R.id.cs_llContent), EditText.class).setText("十万买哪款");

        findText(composer.findViewById(R.id.cs_navigationBar), "发布").performClick();
        assertEquals("请添加你想对比的车型，不少于2辆", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(composer.isFinishing());
    }

    @Test
    public void aMemberPickedPastTheConfigsAtLimitIsTakenOutAgain() {
        // the app config's answer, as its fetch stores it
        new ConfigStore(RuntimeEnvironment.getApplication()).putValue("common", "sq_max_at_count", "1");
        // The limit of 1 is stored before the composer opens.
        SendActivity composer = openComposer();
        EditText content = first(composer.findViewById(R.id.cs_llContent), EditText.class);

        // Each post delivers a picked member. The assertion runs right after post returns, so the
        // test expects the mention in the text once delivery is done.
        EventBus.getDefault().post(new SelectEvent("2", "老李"));
        assertTrue(content.getText().toString().contains("@老李"));
        // This second pick exceeds the limit of 1: its mention must not stay in the text, the
        // first must remain, and a toast names the limit.
        EventBus.getDefault().post(new SelectEvent("3", "老张"));

        assertFalse(content.getText().toString().contains("@老张"));
        assertTrue(content.getText().toString().contains("@老李"));
        assertEquals("最多只能@1个车友", ShadowToast.getTextOfLatestToast());
    }
}
