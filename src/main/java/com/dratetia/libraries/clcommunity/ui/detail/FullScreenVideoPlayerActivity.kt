/*
 * Plays one video in full screen from the "url" intent extra, and finishes at once if that extra
 * is null or empty. The cover image URL and the start position are both derived from the video URL
 * before playback starts. Orientation changes are forwarded to the player and switch the window
 * between fullscreen and translucent-status modes. The player is released when the activity is
 * destroyed.
 */
package com.dratetia.libraries.clcommunity.ui.detail

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.ui.BaseActivity
import com.dratetia.libraries.clcommunity.utils.ImageUtils
import cn.branonex.dratetia.ui.main.widget.video.ClVideoPlayerView
import com.dratetia.support.clutils.utils.StatusBarUtils

class FullScreenVideoPlayerActivity : BaseActivity() {

    private lateinit var playerView: ClVideoPlayerView

    companion object {
        @JvmStatic
        fun start(context: Context, url: String?) {
            val intent = Intent(context, FullScreenVideoPlayerActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.clcom_activity_full_screen_video_layout
    }

    override fun initData() {
        StatusBarUtils.setColor(this, 0)
        StatusBarUtils.setLightMode(this, true)

        playerView = findViewById(R.id.player_video)
        val url = intent.getStringExtra("url")
        // TextUtils.isEmpty treats null and "" alike, so both lead to finish().
        if (!TextUtils.isEmpty(url)) {
            // The cover image shares the video's path with a .jpg extension
            val imageUrl = url.replace(".mp4", ".jpg")
            val videoParams = ImageUtils.getVideoParams(url)
            var position = 0
            if (!videoParams.isNullOrEmpty()) {
                // The first parameter is scaled by 1000, so "12" gives 12000. A non-numeric value
                // gives 0, and with no parameters position stays 0.
                position = (videoParams[0].toIntOrNull() ?: 0) * 1000
            }
            playerView.playVideo(url, imageUrl, position, false)
            initToolbarNavigation()
        } else {
            // Finishing here also skips toolbar setup.
            this.finish()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        playerView.applyOrientation(newConfig)
        val orientation = newConfig.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // setFlags changes only the bits in the mask. FULLSCREEN is in the mask but not in
                // the flags, so this sets translucent status and clears fullscreen in one call.
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_FULLSCREEN)
            } else {
                window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released on every destroy, including ones caused by finish() when there
        // was no URL.
        playerView.release()
    }

    override fun onClick(v: View) {

    }


}
