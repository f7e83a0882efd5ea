/*
 * The toast screen is started through startWithForum with knowledge text and forum id "12". After
 * six seconds of looper time, it is checked to have started the forum screen and finished.
 */
package cn.branonex.dratetia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumMainAreaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.branonex.dratetia.R;

/**
 * The guide's toast after a new user's choice: it shows its words, and once it has left (after
 * 4.5 s) it opens the forum it was started with and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideToastJobTest {

    @Test
    public void toastShowsItsWordsThenOpensItsForum() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument, "12", is the forum the toast opens once it has left.
        GuideToastActivity.startWithForum(caller, GuideToastActivity.typeKnowledgeValue, "学习汽车知识", 1, "12");
        GuideToastActivity toast = Robolectric.buildActivity(GuideToastActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals("学习汽车知识", ((TextView) toast.findViewById(R.id.tvContent)).getText().toString());

        // Six seconds covers the 4.5 s the toast stays, so its timed follow-up has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent forum = shadowOf(toast).getNextStartedActivity();
        assertEquals(ForumMainAreaActivity.class.getName(), forum.getComponent().getClassName());
        // The forum id arrives in the forum screen's tag_forum_model_main extra.
        assertEquals("12", forum.getStringExtra("tag_forum_model_main"));
        assertTrue(toast.isFinishing());
    }
}
