/*
 * Opens ActivityListActivity the way callers do, through Companion.start from a blank activity,
 * and stubs its endpoints through a StandInRule. The page first loads /activity/info. The
 * feature_id in that answer drives the /activity/topics request and the composer arguments; an
 * answer without one closes the page. Texts on screen are collected recursively to check what is
 * shown, and UsableViews taps texts and checks that views are usable.
 */
package com.dratetia.libraries.clcommunity.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.dratetia.ui.UsableViews;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import account.sdk.data.user.store.AccountStore;
import cn.branonex.dratetia.ui.StandInRule;
import com.branonex.libries.topic.SendActivity;
import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.ui.activity.send.FeatureFragment;

/** The activity page, opened by ActivityListActivity.start: its info, and its topics under the hot tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityListJobTest {
    private static final String HOST = "community.dratetia.com";

    @Rule
    public StandInRule backend = new StandInRule();

    /**
     * This is a depth-first, pre-order walk that keeps the text of each TextView that is shown and
     * not empty. Because it needs isShown, the window has to be visible.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * The page is built from the intent that start() recorded on the caller. visible() attaches
     * the window, so isShown and taps work.
     */
    private static ActivityListActivity open(String id) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityListActivity.Companion.start(caller, id, null);
        return Robolectric.buildActivity(ActivityListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().visible().get();
    }

    @Test
    public void theActivityShowsItsInfoAndTheHotTopicsOfItsFeature() {
        backend.put(HOST, "/activity/info", "{\"code\":1,\"data\":{\"id\":\"42\",\"title\":\"春季自驾\","
                + "\"content\":\"一起去踏青\",\"feature_id\":\"f9\",\"fid\":\"f1\",\"status\":2,\"switch\":1}}");
        backend.put(HOST, "/activity/topics", "{\"code\":1,\"data\":{\"pos\":\"p1\",\"topic\":["
                + "{\"tid\":\"t1\",\"uid\":\"u1\",\"title\":\"坝上草原两日游\",\"admires\":\"3\",\"posts\":\"5\"}],"
                + "\"user\":{\"u1\":{\"uid\":\"u1\",\"nick\":\"甲\"}}}}");
        backend.put(HOST, "/activity/more_topics", "{\"code\":1,\"data\":{\"topic\":[]}}");

        ActivityListActivity screen = open("42");
        StandInRule.until(() -> texts(screen.getWindow().getDecorView(), new ArrayList<>()).contains("坝上草原两日游"));

        assertEquals("42", backend.server.lastRequest("/activity/info").queryParameter("id"));
        // The topics request carries the feature_id f9 as fid, not the fid f1 from the same
        // answer.
        assertEquals("f9", backend.server.lastRequest("/activity/topics").queryParameter("fid"));
        List<String> shown = texts(screen.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("春季自驾"));
        assertTrue(shown.toString(), shown.contains("一起去踏青"));
        // status 2: the activity takes part
        assertTrue(shown.toString(), shown.contains("参与活动"));
        assertTrue(shown.toString(), shown.contains("甲"));

        // the author beside the avatar, and a tapped topic opens it
        UsableViews.assertUsable(UsableViews.text(screen.getWindow().getDecorView(), "甲"));
        UsableViews.shot(screen, "activity-list");
        UsableViews.tapText(screen.getWindow().getDecorView(), "坝上草原两日游");
        Intent topic = shadowOf(screen).getNextStartedActivity();
        // The tap started an activity for topic t1, the tid of the stubbed topic.
        assertEquals("t1", topic.getStringExtra("tid"));
    }

    @Test
    public void aSignedInUserJoinsInTheComposerOfTheActivitysFeature() {
        backend.put(HOST, "/activity/info", "{\"code\":1,\"data\":{\"id\":\"42\",\"title\":\"春季自驾\","
                + "\"feature_id\":\"f9\",\"fid\":\"f1\",\"forum_name\":\"自驾游\",\"status\":2}}");
        backend.put(HOST, "/activity/topics", "{\"code\":1,\"data\":{\"topic\":[]}}");
        ActivityListActivity screen = open("42");
        // The account is stored after the page opens, so the signed-in state is read when the send
        // button is tapped.
        AccountStore.saveAccount(screen, "1001", "driver", "", "13800000000");
        AccountStore.saveAccessToken(screen, "token-1");
        StandInRule.until(() -> screen.findViewById(R.id.activity_send_topic).isShown());

        screen.findViewById(R.id.activity_send_topic).performClick();
        StandInRule.until(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent composer = shadowOf(screen).getNextStartedActivity();
        // The composer is SendActivity hosting FeatureFragment. Its args carry the feature id, the
        // activity id and the forum_name from the info answer.
        assertEquals(FeatureFragment.class.getName(), composer.getStringExtra(SendActivity.EXTRA_FRAGMENT));
        Bundle args = composer.getBundleExtra(SendActivity.EXTRA_ARGS);
        assertEquals("f9", args.getString("tag_feature_id"));
        assertEquals("42", args.getString("tag_activity_id"));
        assertEquals("自驾游", args.getString("tag_topic_name"));
        SendActivity send = Robolectric.buildActivity(SendActivity.class, composer).setup().get();
        assertTrue(!send.isFinishing());
    }

    @Test
    public void aFailedFirstLoadShowsTheFailureAndATapOnItLoadsTheActivity() {
        // A code 0 answer on the first load shows the failure text instead of the content.
        backend.put(HOST, "/activity/info", "{\"code\":0,\"msg\":\"busy\"}");
        ActivityListActivity screen = open("42");
        View window = screen.getWindow().getDecorView();
        StandInRule.until(() -> UsableViews.text(window, "加载失败，点击重试") != null);

        // The stubs are replaced before the tap, so the retry gets a good answer and the title
        // appears.
        backend.put(HOST, "/activity/info", "{\"code\":1,\"data\":{\"id\":\"42\",\"title\":\"春季自驾\","
                + "\"feature_id\":\"f9\",\"status\":2}}");
        backend.put(HOST, "/activity/topics", "{\"code\":1,\"data\":{\"topic\":[]}}");
        UsableViews.tapText(window, "加载失败，点击重试");
        StandInRule.until(() -> texts(window, new ArrayList<>()).contains("春季自驾"));
        assertTrue(texts(window, new ArrayList<>()).contains("春季自驾"));
    }

    @Test
    public void anActivityWithoutAFeatureClosesThePage() {
        // The answer has no feature_id, so the page closes. The null last request shows that
        // topics were never asked for.
        backend.put(HOST, "/activity/info", "{\"code\":1,\"data\":{\"id\":\"43\",\"title\":\"已下线\"}}");

        ActivityListActivity screen = open("43");
        StandInRule.until(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertEquals(null, backend.server.lastRequest("/activity/topics"));
    }
}
