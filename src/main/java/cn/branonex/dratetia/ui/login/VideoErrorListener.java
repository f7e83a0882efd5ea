package cn.branonex.dratetia.ui.login;

import android.media.MediaPlayer;
import android.view.View;

/** The intro video failed: the still image shows in its place. */
class VideoErrorListener implements MediaPlayer.OnErrorListener {

    private final LoginMainActivity activity;

    VideoErrorListener(LoginMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        activity.videoView.setVisibility(View.GONE);
        activity.defaultImage.setVisibility(View.VISIBLE);
        return true;
    }
}
