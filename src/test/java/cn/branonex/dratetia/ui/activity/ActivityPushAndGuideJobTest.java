package cn.branonex.dratetia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.forum.ForumSendTopicActivity;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The create-activity guide, whose button opens the composer for the forum, and the push-to-friends
 * result, which shows the stored push figures of an activity (the manifest names both).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityPushAndGuideJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void theGuideOpensTheComposerForTheForum() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCreateStepGuideActivity.class);
        // The forum id given as extra_fid must come out unchanged on the composer's intent as
        // tag_forum_id.
        intent.putExtra("extra_fid", "88");
        ActivityCreateStepGuideActivity guide = Robolectric.buildActivity(ActivityCreateStepGuideActivity.class, intent).setup().get();

        UsableViews.tap(guide.findViewById(R.id.activity_next_btn));
        Intent composer = shadowOf(guide).getNextStartedActivity();
        assertEquals(ForumSendTopicActivity.class.getName(), composer.getComponent().getClassName());
        assertEquals("88", composer.getStringExtra("tag_forum_id"));
        assertEquals(7, composer.getIntExtra("tag_req_type", 0));
        // The guide must close itself after it starts the composer.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void thePushResultShowsTheActivitysPushFigures() {
        // The answer is put before the screen is built, so the first info request already finds
        // it.
        standIn.put("forum.api.example", "/activity/info", "{\"code\":1,\"data\":{\"activity\":{\"push_info\":"
                + "{\"distance\":[\"1.2\",\"3.4\"],\"times\":\"3\",\"total\":20,\"auth\":6,\"male\":12}}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPushFriendActivity.class);
        intent.putExtra("tag_push_act_id", "a9");
        intent.putExtra("tag_push_enable", false);
        ActivityPushFriendActivity screen = Robolectric.buildActivity(ActivityPushFriendActivity.class, intent).setup().get();

        assertEquals("a9", standIn.await("/activity/info").queryParameter("act_id"));
        TextView members = screen.findViewById(R.id.push_members_tv);
        // The figures arrive asynchronously, so the test polls until the members text is no longer
        // empty before it reads any view.
        StandInRule.until(() -> members.getText().length() > 0);
        assertEquals("推送人数　20", members.getText().toString());
        // The answer gives only the total and the male count, so the second number is derived: 20
        // total minus 12 male gives 8.
        assertEquals("男女车主　12/8", ((TextView) screen.findViewById(R.id.push_sex_scale_tv)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.push_know_btn).getVisibility());
    }
}
