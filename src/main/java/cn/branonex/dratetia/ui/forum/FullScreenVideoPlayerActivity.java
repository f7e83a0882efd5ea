/*
 * Plays the video whose URL comes in the "url" extra, with a cover image and a duration both
 * derived from that URL. On rotation the player layout is updated, the toolbar is hidden in
 * landscape and shown in portrait, and the window fullscreen flags are switched to match.
 * onDestroy releases the player.
 */
package cn.branonex.dratetia.ui.forum;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.main.widget.video.ClVideoPlayerView;
import cn.branonex.dratetia.utils.ImageUrlUtils;

public class FullScreenVideoPlayerActivity extends BaseActivity {


    public static void start(Context context, String url) {
        Intent intent = new Intent(context, FullScreenVideoPlayerActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }


    ClVideoPlayerView playerView;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playerView != null) {
            playerView.applyOrientation(newConfig);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape hides the toolbar so the video can take the whole screen; portrait brings
            // it back below.
            getToolbar2().setVisibility(View.GONE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getToolbar2().setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerView != null) {
            playerView.release();
        }
    }

    @Override
    protected void initViews() {
        playerView = findViewById(R.id.video_player_view);

        // The "url" extra is required: without it the replace on the next line throws a
        // NullPointerException.
        String url = getIntent().getStringExtra("url");

        // Every ".mp4" becomes ".jpg", for example "v/clip.mp4" gives "v/clip.jpg".
        String coverUrl = url.replace(".mp4", ".jpg");

        // The first size part is read as whole seconds and turned into milliseconds. For example
        // "15" gives 15000. A null or empty array, or a value that is not a number, leaves the
        // duration at 0.
        String[] sizeParts = ImageUrlUtils.parseSizeParts(url);
        int duration = 0;
        if (sizeParts != null && sizeParts.length > 0) {
            try {
                duration = Integer.valueOf(sizeParts[0]) * 1000;
            } catch (Throwable ignore) {
            }
        }

        playerView.playVideo(url, coverUrl, duration, false);

        setBackNavigation();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_full_screen_video_player;
    }
}
