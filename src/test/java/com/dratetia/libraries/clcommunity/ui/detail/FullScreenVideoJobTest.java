/*
 * Checks that FullScreenVideoPlayerActivity, launched through its static start helper, hands the
 * caller's URL to its player view unchanged and finishes itself when started with a null URL.
 * startFrom captures the intent that start fires from a host activity, and that intent is then
 * used to build the player screen, so the test sees exactly what callers send.
 */
package com.dratetia.libraries.clcommunity.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dratetia.libraries.clcommunity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.dratetia.ui.main.widget.video.ClVideoPlayerView;

/** The community's full-screen player opened the way its callers open it. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoJobTest {

    /**
     * Sets up a host activity, lets start launch from it, and returns the intent Robolectric
     * recorded as the next started activity.
     */
    private Intent startFrom(String url) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FullScreenVideoPlayerActivity.start(host, url);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void theCallersVideoLoadsAndAScreenWithoutOneCloses() {
        // The query part stays in the URL, so the equality check below covers the whole string.
        String url = "file:///tmp/clip.mp4?15";
        FullScreenVideoPlayerActivity screen = Robolectric
                .buildActivity(FullScreenVideoPlayerActivity.class, startFrom(url)).setup().get();

        ClVideoPlayerView player = screen.findViewById(R.id.player_video);
        assertEquals(url, player.getUrl());
        assertFalse(screen.isFinishing());

        // A null URL goes through the same start path; the screen must already be finishing once
        // setup completes.
        FullScreenVideoPlayerActivity empty = Robolectric
                .buildActivity(FullScreenVideoPlayerActivity.class, startFrom(null)).setup().get();
        assertTrue(empty.isFinishing());
    }
}
