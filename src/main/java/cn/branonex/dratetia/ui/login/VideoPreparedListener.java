package cn.branonex.dratetia.ui.login;

import android.media.MediaPlayer;
import android.view.View;

/** The intro video is ready: it loops, and the still image gives way to it. */
class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    private final LoginMainActivity activity;

    VideoPreparedListener(LoginMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.setLooping(true);
        activity.defaultImage.setVisibility(View.GONE);
    }
}
