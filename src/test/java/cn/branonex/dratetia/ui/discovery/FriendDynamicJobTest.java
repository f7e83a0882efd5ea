/*
 * Drives the friends' circle screen against a registered /topic/friend reply and an empty banner
 * reply, and checks what it does with the feed. The forum in the reply becomes the screen's
 * forumId and forumName, topics appear as list rows, and a tap on a row's background starts
 * another activity. A local broadcast carrying an edited topic must change the shown title. The
 * first test reaches the screen through DeepLinkRouter, taking the intent the router started from
 * a bare caller activity; the second builds the screen directly.
 */
package cn.branonex.dratetia.ui.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.branonex.dratetia.R;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.utils.DeepLinkRouter;

/**
 * The friends' circle, as the friend/list link opens it: it lists the friends' topics under its
 * bar, takes the feed's forum for its send button, and a tapped topic opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendDynamicJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void theLinkListsTheFriendsTopicsFromTheTopAndTakesTheFeedsForum() {
        // The reply carries the forum (fid 31), one topic by u1, and a user map keyed by uid, so a
        // row can pair the topic with its author's nick.
        standIn.put("social.api.example", "/topic/friend", "{\"code\":1,\"data\":{\"pos\":\"\",\"forum\":{\"fid\":\"31\",\"name\":\"车友圈\"},"
                + "\"topic\":[{\"tid\":\"100\",\"fid\":\"31\",\"uid\":\"u1\",\"title\":\"周末自驾\",\"content\":\"去东湖\"}],"
                + "\"user\":{\"u1\":{\"uid\":\"u1\",\"nick\":\"小王\"}}}}");
        // The banner request is answered with an empty data list, so the only row the test looks
        // for is the topic.
        standIn.put("social.api.example", "/banner/exposure_banner", "{\"code\":1,\"data\":[]}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // dispatch must report the link as handled and start an activity from the caller. That
        // started intent is then used to build the screen, so the screen sees the router's extras.
        assertTrue(DeepLinkRouter.INSTANCE.dispatch(caller, Uri.parse("dratetia://friend/list")));
        Intent started = shadowOf(caller).getNextStartedActivity();
        FriendDynamicActivity screen = Robolectric.buildActivity(FriendDynamicActivity.class, started).setup().get();

        standIn.await("/topic/friend");
        // forumId is filled only after the reply is parsed, so the test polls for it before
        // comparing it with the reply's fid and name.
        StandInRule.until(() -> screen.forumId != null);
        assertEquals("31", screen.forumId);
        assertEquals("车友圈", screen.forumName);
        ListView list = screen.findViewById(R.id.clwj_listview);
        // Rows appear only after the reply is handled, so the test waits until a view with the
        // title exists before taking a screenshot and tapping.
        StandInRule.until(() -> UsableViews.text(list, "周末自驾") != null);
        UsableViews.shot(screen, "friend-dynamic");
        UsableViews.tap(UsableViews.rowNearTop(list, "周末自驾").findViewById(R.id.topic_item_bg));
        // The started activity is looked up on the application's shadow rather than the screen's,
        // so a start made through the application context is seen as well.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anEditedTopicShowsItsNewTitleInTheFeed() {
        standIn.put("social.api.example", "/topic/friend", "{\"code\":1,\"data\":{\"pos\":\"\",\"forum\":{\"fid\":\"31\",\"name\":\"车友圈\"},"
                + "\"topic\":[{\"tid\":\"100\",\"fid\":\"31\",\"uid\":\"u1\",\"title\":\"周末自驾\",\"content\":\"去东湖\"}],"
                + "\"user\":{\"u1\":{\"uid\":\"u1\",\"nick\":\"小王\"}}}}");
        standIn.put("social.api.example", "/banner/exposure_banner", "{\"code\":1,\"data\":[]}");
        FriendDynamicActivity screen = Robolectric.buildActivity(FriendDynamicActivity.class).setup().get();
        standIn.await("/topic/friend");
        ListView list = screen.findViewById(R.id.clwj_listview);
        StandInRule.until(() -> UsableViews.text(list, "周末自驾") != null);
        UsableViews.tap(UsableViews.rowNearTop(list, "周末自驾").findViewById(R.id.topic_item_bg));

        // The edited model keeps the tid, fid and uid of the listed topic; only the title grows,
        // from 周末自驾 to 周末自驾去东湖.
        ForumTopicModel edited = new ForumTopicModel();
        edited.tid = "100";
        edited.fid = "31";
        edited.uid = "u1";
        edited.title = "周末自驾去东湖";
        edited.content = "去东湖";
        // The action string and the extra key must match the ones the screen receives exactly; the
        // model travels as a serializable or parcelable extra.
        LocalBroadcastManager.getInstance(screen).sendBroadcast(
                new Intent("action_update_topic").putExtra("action_update_topic_extral", edited));
        // The broadcast is handled asynchronously, so the new title is polled for before the final
        // check.
        StandInRule.until(() -> UsableViews.text(list, "周末自驾去东湖") != null);
        assertNotNull(UsableViews.text(list, "周末自驾去东湖"));
    }
}
