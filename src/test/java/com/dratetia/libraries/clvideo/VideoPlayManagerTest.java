/*
 * Drives the video engine the way a player view would: it loads the engine and waits on the main
 * looper for the load result, then plays a registered file on a surface and stops it.
 * ShadowMediaPlayer supplies the media, so only the engine's own sequencing and threading are
 * checked.
 */
package com.dratetia.libraries.clvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;

import org.robolectric.RuntimeEnvironment;

import com.dratetia.libraries.clvideo.callback.SimpleCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The video engine as the forum's video views drive it: load, then play a file on a surface. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayManagerTest {

    @Test
    public void loadedEnginePlaysAFileAndTellsItsBeginOnTheMainThread() throws Exception {
        String path = "/sdcard/clip.mp4";
        // This registers the path with Robolectric's shadow media player as 3000 ms long, prepared
        // with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        VideoPlayManager manager = VideoPlayManager.getInstance();
        List<String> events = new ArrayList<>();
        manager.setListener(new VideoPlayManager.SoLoadListener() {
            @Override
            public void start() {
                events.add("start");
            }

            @Override
            public void error() {
                events.add("error");
            }

            @Override
            public void success() {
                events.add("success");
            }
        });

        // The load result arrives later, so the loop keeps idling the main looper until success or
        // error shows up, giving up after five seconds.
        manager.loadAndInit(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 5000;
        while (!events.contains("success") && !events.contains("error") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The event list is the failure message, so an error or a missing event shows in the
        // report.
        assertTrue(events.toString(), events.contains("success"));

        // The returned id names this playback; it must be positive and is passed back to stopPlay.
        int id = manager.playForever(new Surface(new SurfaceTexture(0)), path, new SimpleCallBack() {
            @Override
            public void onBegin() {
                events.add("begin:" + Thread.currentThread().getName());
            }
        });
        assertTrue(id > 0);
        // onBegin is delivered through the main looper, so it runs only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // The callback's thread name must match the main looper's thread, which proves the begin
        // event is handed to the main thread.
        assertTrue(events.toString(), events.contains("begin:" + Looper.getMainLooper().getThread().getName()));
        // Stopping the id that is playing returns 0.
        assertEquals(0, manager.stopPlay(id));
    }
}
