/*
 * The guide is opened through its start method with two forums: one with a cid and one with
 * car_type 2. A listener on the default EventBus catches what the guide posts when 用车知识 is tapped.
 * The main looper runs for a second so delayed posts and the finish can happen. The test then
 * checks that one event names the car_type 2 forum and that the guide finishes.
 */
package cn.branonex.dratetia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Parcelable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.forum.ForumModel;
import event.GuideEvent;

/**
 * The new user's guide, started with the host forums: a tap on "knowledge" tells the app the
 * choice with the knowledge host forum (car type 2), and the guide closes.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideNewUserJobTest {

    /**
     * Collects every GuideEvent posted on the default EventBus while it is registered.
     */
    public static class Listener {
        final List<GuideEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(GuideEvent event) {
            events.add(event);
        }
    }

    @Test
    public void knowledgeChoiceNamesItsHostForum() {
        // Only the knowledge forum has car_type 2, and the event must name it: fid "12", name
        // 用车知识.
        ForumModel city = new ForumModel();
        city.setFid("11");
        city.setCid("2");
        city.setName("同城车友会");
        ForumModel knowledge = new ForumModel();
        knowledge.setFid("12");
        knowledge.setCar_type(2);
        knowledge.setName("用车知识");
        ArrayList<Parcelable> forums = new ArrayList<>();
        forums.add(city);
        forums.add(knowledge);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        GuideNewUserActivity.start(caller, forums);
        GuideNewUserActivity guide = Robolectric.buildActivity(GuideNewUserActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        Listener listener = new Listener();
        // Registered only after setup, so events posted while the guide opened are not counted.
        // Unregistered in finally so a failed click does not leave it subscribed.
        EventBus.getDefault().register(listener);
        try {
            guide.findViewById(R.id.guide_new_user_tv_zhishi).performClick();
            // One second of looper time lets delayed posts and the finish run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        assertEquals(1, listener.events.size());
        GuideEvent event = listener.events.get(0);
        // Exactly one event, of type 3001, carrying the host forum's id and name in its bundle.
        assertEquals(3001, event.getType());
        assertEquals("12", event.getData().getString("host_forum_id"));
        assertEquals("用车知识", event.getData().getString("host_forum_name"));
        assertTrue(guide.isFinishing());
    }
}
