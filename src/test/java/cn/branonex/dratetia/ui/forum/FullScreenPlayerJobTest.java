/*
 * Starts the full-screen player from a plain host activity with a local clip path and topic t5. It
 * checks the file handed to the player view, that a long press followed by the first dialog entry
 * sends favorite/add for the topic, and that a plain tap finishes the activity.
 */
package cn.branonex.dratetia.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import account.sdk.data.user.store.AccountStore;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.main.widget.video.ClVideoPlayerView;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * A topic's video full screen, as the forum's video views and the courier open it: it plays the
 * given file; a long press offers to keep the topic, which favorite/add stores; a tap closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenPlayerJobTest {

    @Rule
    public StandInRule backend = new StandInRule();

    @Test
    public void theVideoPlaysALongPressKeepsTheTopicAndATapCloses() {
        backend.put("forum.example", "/favorite/add", "{\"code\":1}");
        Activity topic = Robolectric.buildActivity(Activity.class).setup().get();
        // An account is stored on the host before the player opens, so the favorite request is
        // made with it in place.
        AccountStore.saveAccount(topic, "7", "老王", "", "");
        FullScreenPlayerActivity.start(topic, "/tmp/clip.mp4", true, "t5");
        // The player is built from the intent start placed on the host, so the extras it reads are
        // exactly the ones start wrote.
        FullScreenPlayerActivity player = Robolectric.buildActivity(FullScreenPlayerActivity.class,
                shadowOf(topic).getNextStartedActivity()).setup().get();
        ClVideoPlayerView video = player.findViewById(R.id.video_player);
        assertEquals("/tmp/clip.mp4", video.getUrl());

        video.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("t5", backend.await("/favorite/add").queryParameter("o_id"));

        video.performClick();
        assertTrue(player.isFinishing());
    }
}
