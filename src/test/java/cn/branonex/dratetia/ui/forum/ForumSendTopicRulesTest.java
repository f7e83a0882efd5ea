/*
 * Starts the forum composer the way its callers do, through startForFeature or startForActivity
 * from a plain caller activity, then builds it from the recorded intent. The mention tests type
 * "@" to open AtMemberActivity, build that page from its intent and tap a featured member there.
 * They then read the composer's @ count, its badge and the latest toast. The time-check test saves
 * an ActParam first and submits. Each test destroys the composer in a finally block, as the first
 * test's comment explains.
 */
package cn.branonex.dratetia.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.text.AtRichEditText;
import com.dratetia.support.config.ConfigStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.activity.ActParam;
import cn.branonex.dratetia.utils.prefs.ActParamUtils;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The forum composer as a feature's topic list opens it: a member picked on the @ page past the
 * app config's @ limit is warned of.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumSendTopicRulesTest {

    @Rule
    public StandInRule backend = new StandInRule();

    @Test
    public void aMentionPastTheConfigsAtLimitIsWarnedOf() {
        // The @ page lists two featured users, uid 1 and uid 2; friend_ids answers with an empty
        // list.
        backend.put("social.api.example", "/at_daren/index", "{\"code\":1,\"data\":{\"list\":["
                + "{\"uid\":\"1\",\"nick\":\"甲\"},{\"uid\":\"2\",\"nick\":\"乙\"}]}}");
        backend.put("forum.example", "/user/friend_ids", "{\"code\":1,\"data\":[]}");
        // the app config's answer, as its fetch stores it
        new ConfigStore(RuntimeEnvironment.getApplication()).putValue("common", "sq_max_at_count", "1");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The forum id f1 given here is what the @ page must receive as its fid extra.
        ForumSendTopicActivity.startForFeature(caller, "9", "f1", "越野之家", 0, ForumSendTopicActivity.TYPE_NORMAL);
        ActivityController<ForumSendTopicActivity> controller = Robolectric.buildActivity(ForumSendTopicActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        ForumSendTopicActivity composer = controller.get();
        AtRichEditText content = composer.findViewById(R.id.etContent);
        content.requestFocus();
        try {
            // The first pick is within the limit of 1, so the mention text is inserted and no
            // toast is shown.
            pickOnTheAtPage(composer, content, "1");
            assertTrue(content.getText().toString(), content.getText().toString().contains("@甲"));
            assertNull(ShadowToast.getTextOfLatestToast());

            pickOnTheAtPage(composer, content, "2");
            // The second mention is still inserted, giving a count of 2; the limit only raises a
            // warning toast, whose text names the configured limit of 1.
            assertEquals(2, content.getAtCount());
            assertEquals("最多只能@1个车友", ShadowToast.getTextOfLatestToast());
        } finally {
            // the composer listens on the app-wide event bus until it is destroyed
            controller.pause().stop().destroy();
        }
    }

    /** A letter typed inside a picked mention undoes the mention, and the @ count badge goes. */
    @Test
    public void aLetterTypedInsideAMentionClearsTheAtCount() {
        backend.put("social.api.example", "/at_daren/index", "{\"code\":1,\"data\":{\"list\":["
                + "{\"uid\":\"1\",\"nick\":\"甲\"},{\"uid\":\"2\",\"nick\":\"乙\"}]}}");
        backend.put("forum.example", "/user/friend_ids", "{\"code\":1,\"data\":[]}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ForumSendTopicActivity.startForFeature(caller, "9", "f1", "越野之家", 0, ForumSendTopicActivity.TYPE_NORMAL);
        ActivityController<ForumSendTopicActivity> controller = Robolectric.buildActivity(ForumSendTopicActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        ForumSendTopicActivity composer = controller.get();
        AtRichEditText content = composer.findViewById(R.id.etContent);
        content.requestFocus();
        try {
            pickOnTheAtPage(composer, content, "1");
            // After a single pick the badge shows the count 1.
            android.widget.TextView badge = composer.findViewById(R.id.at_num);
            assertEquals("1", String.valueOf(badge.getText()));

            // One past the start of the mention puts the cursor just after the "@", inside the
            // picked mention, where the letter is inserted.
            int inside = content.getText().toString().indexOf("@甲") + 1;
            content.setSelection(inside);
            content.getText().insert(inside, "x");
            // Breaking the mention text removes that mention, so the count drops to 0 and the
            // badge is hidden.
            assertEquals(0, content.getAtCount());
            assertEquals(View.GONE, badge.getVisibility());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void anActivityStartingTomorrowPassesTheTimeCheck() {
        ActParam param = new ActParam();
        // The start time is in seconds: the current time divided by 1000, plus 86400, one day
        // later.
        param.setStart_time(System.currentTimeMillis() / 1000L + 24 * 60 * 60);
        param.setLocation("东湖公园");
        param.setA_lat(30.5);
        param.setA_lng(114.3);
        param.setGroupId(7);
        param.setGroupName("周末自驾");
        // Saved before the composer starts, so the composer started for activity 88 can read the
        // details from there.
        ActParamUtils.save(RuntimeEnvironment.getApplication(), param);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ForumSendTopicActivity.startForActivity(caller, "88", 0);
        ActivityController<ForumSendTopicActivity> controller = Robolectric.buildActivity(ForumSendTopicActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        ForumSendTopicActivity composer = controller.get();
        try {
            ((AtRichEditText) composer.findViewById(R.id.etContent)).setText("周末一起去海边自驾露营烧烤");
            // Submitting with text filled in runs the time check.
            composer.getToolbar().getMenu().performIdentifierAction(R.id.menu_ok_btn, 0);
            // The assertion also passes when no toast was shown at all; it only rules out the
            // invalid-time message.
            assertNotEquals("活动时间无效", ShadowToast.getTextOfLatestToast());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** Types "@", which opens the @ page for the forum, and taps the featured member uid there. */
    private static void pickOnTheAtPage(ForumSendTopicActivity composer, AtRichEditText content, String uid) {
        // Appending "@" is what opens the @ page; the recorded intent is checked and then used to
        // build that page.
        content.append("@");
        Intent opened = shadowOf(composer).getNextStartedActivity();
        assertEquals(AtMemberActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("f1", opened.getStringExtra("fid"));
        ActivityController<AtMemberActivity> page = Robolectric.buildActivity(AtMemberActivity.class, opened).setup();
        ViewGroup featured = page.get().findViewById(R.id.group_container);
        // The featured members load from the server, so the search is retried until the uid's view
        // appears.
        StandInRule.until(() -> member(featured, uid) != null);
        member(featured, uid).performClick();
        // A pick must close the @ page; the page is then destroyed so it does not stay alive into
        // the next pick.
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
    }

    /**
     * Searches depth-first, in child order, for a view tagged with a UserInfo of that uid; returns
     * the first match, or null when none is found.
     */
    private static View member(View view, String uid) {
        if (view.getTag() instanceof UserInfo && uid.equals(((UserInfo) view.getTag()).getUid())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = member(((ViewGroup) view).getChildAt(i), uid);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
