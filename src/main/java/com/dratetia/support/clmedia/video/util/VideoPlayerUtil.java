/*
 * Null-tolerant wrappers around the ClVideoPlayerView pause and release calls, with several names
 * mapping to those two calls. It also offers a screen-wide release that walks the activity's view
 * tree, and orientation and window-flag switches for full screen.
 */
package com.dratetia.support.clmedia.video.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.branonex.dratetia.ui.main.widget.video.ClVideoPlayerView;

/**
 * The list screens' calls on their inline video player: pause, stop, release, full screen.
 */
public final class VideoPlayerUtil {

    private VideoPlayerUtil() {
    }

    public static void pause(ClVideoPlayerView player) {
        if (player != null) {
            player.pause();
        }
    }

    public static void onPause(ClVideoPlayerView player) {
        pause(player);
    }

    public static void release(ClVideoPlayerView player) {
        if (player != null) {
            player.release();
        }
    }

    public static void stopPlay(ClVideoPlayerView player) {
        release(player);
    }

    public static void stopPlayback(ClVideoPlayerView player) {
        release(player);
    }

    /** Releases every player on the context's screen. */
    public static void releaseAll(Context context) {
        // A context that is not an Activity and does not wrap one gives null, and then nothing is
        // released.
        Activity activity = activityOf(context);
        if (activity != null) {
            releaseIn(activity.getWindow().getDecorView());
        }
    }

    /** A tap on a list item stops the inline playback of the screen. */
    public static void onListItemClick(Context context) {
        releaseAll(context);
    }

    public static void enterFullScreen(Activity activity) {
        // Sensor landscape lets the device turn between both landscape sides; the fullscreen flag
        // hides the status bar.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void exitFullScreen(Activity activity) {
        // Returns to fixed portrait; calling this without enterFullScreen still forces portrait.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private static void releaseIn(View view) {
        // A player's own children are not searched; any other ViewGroup is walked depth first, so
        // players in nested lists are reached.
        if (view instanceof ClVideoPlayerView) {
            ((ClVideoPlayerView) view).release();
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                releaseIn(group.getChildAt(i));
            }
        }
    }

    private static Activity activityOf(Context context) {
        // Wrappers are unwrapped one base context at a time until an Activity is found; a base
        // context that is not a ContextWrapper ends the search.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
