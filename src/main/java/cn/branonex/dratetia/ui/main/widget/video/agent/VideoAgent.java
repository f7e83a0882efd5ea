package cn.branonex.dratetia.ui.main.widget.video.agent;

import android.app.Activity;

import cn.branonex.dratetia.ui.main.widget.video.ClVideoPlayerView;

import com.dratetia.support.clmedia.video.util.VideoPlayerUtil;

/**
 * Player actions of the information pages, done by the media module's {@link VideoPlayerUtil}.
 */
public final class VideoAgent {

    private VideoAgent() {
    }

    /** Stops and releases the player. */
    public static void closeFloating(ClVideoPlayerView player) {
        VideoPlayerUtil.release(player);
    }

    public static void enterFullscreen(Activity activity) {
        VideoPlayerUtil.enterFullScreen(activity);
    }

    public static void exitFullscreen(Activity activity) {
        VideoPlayerUtil.exitFullScreen(activity);
    }
}
