/*
 * Binds ads whose showType is Video. It sizes the image wrapper to the screen width minus a
 * margin, keeping the ad's aspect ratio, shows an optional title and a background image, and plays
 * the video muted and looping on a TextureView when a URL is present. The MediaPlayer lives in a
 * field of the provider, so all views it binds share it. The player is created when the surface
 * becomes available and released when the surface is destroyed. The background image covers the
 * video until it is prepared and appears again on teardown or failure, and a playback error hides
 * the whole container.
 */
package com.dratetia.libraries.clcommunity.ui.provider

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.ShowType
import com.dratetia.support.ad.view.AdImageWrapperView
import com.dratetia.support.ad.view.AdViewContainer
import com.dratetia.support.ad.view.provider.AdProvider
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils

class VideoAdProvider : AdProvider() {

    private val layoutId = R.layout.clcom_widget_forum_video_ad

    /**
     * Null whenever no player is live; the null check in onSurfaceTextureAvailable allows only one
     * player per provider at a time.
     */
    private var mediaPlayer: MediaPlayer? = null

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun accepts(data: AdData): Boolean {
        return data.showType == ShowType.Video
    }

    override fun bindView(view: AdViewContainer, data: AdData) {
        val videoView = view.findViewById<TextureView>(R.id.video_ad_video)
        val imageView = view.findViewById<AdImageWrapperView>(R.id.video_ad_image_wrapper)
        val titleView = view.findViewById<TextView>(R.id.video_ad_title)
        val imageBlurBgView = view.findViewById<ImageView>(R.id.video_ad_image)

        val params = imageView.layoutParams
        // Example: a screen 1080 px wide at density 3 loses 66 px, giving 1014.
        val maxWidth = ScreenUtils.getScreenWidth(view.context) - DensityUtils.dip2px(22)
        // Non-positive dimensions become null, which forces the fallback ratio.
        val adWidth = data.imageWidth.takeIf { it > 0 }
        val adHeight = data.imageHeight.takeIf { it > 0 }
        val maxHeight: Int
        maxHeight = if (adWidth != null && adHeight != null) {
            // Multiplying before dividing keeps integer precision. Example: a 640x360 ad at width
            // 1014 gives 365040 / 640 = 570.
            adHeight * maxWidth / adWidth
        } else {
            // Falls back to a 480:270 (16:9) ratio, so width 1014 gives 273780 / 480 = 570.
            maxWidth * 270 / 480
        }
        params.width = maxWidth
        params.height = maxHeight
        imageView.layoutParams = params
        imageView.bindData(3, data)
        val title = data.name
        if (title.isNullOrBlank()) {
            titleView.visibility = View.GONE
        } else {
            titleView.text = data.name
            titleView.visibility = View.VISIBLE
        }
        // The image stays visible under the video until the prepared listener hides it.
        if (data.imageUrl.isNullOrBlank()) {
            imageBlurBgView.visibility = View.GONE
        } else {
            imageBlurBgView.visibility = View.VISIBLE
            ImageLoader.load(view.context, ImageRequest.Builder().apply {
                url(data.imageUrl)
                centerCrop()
                into(imageBlurBgView)
            }.build())
        }

        val url = data.videoUrl
        // With no video URL, no surface listener is attached and only the static image shows.
        if (!url.isNullOrBlank()) {
            videoView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                // Keeps the Surface wrapper so it can be released along with the player.
                private var videoSurface: Surface? = null

                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {

                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {

                }

                // stop can throw IllegalStateException on an unprepared player; the finally block
                // still releases the player and the surface. Returning true tells TextureView to
                // release the SurfaceTexture itself.
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
                    try {
                        mediaPlayer?.stop()
                        imageBlurBgView.visibility = View.VISIBLE
                    } finally {
                        mediaPlayer?.release()
                        mediaPlayer = null
                        videoSurface?.release()
                        videoSurface = null
                    }

                    return true
                }

                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                    try {
                        if (mediaPlayer == null) {
                            mediaPlayer = MediaPlayer()
                            mediaPlayer?.apply {
                                reset()
                                setDataSource(data.videoUrl)
                                videoSurface = Surface(surface)
                                setSurface(videoSurface)
                                // Preparation is asynchronous, so start happens only in the
                                // prepared listener.
                                prepareAsync()
                                setVolume(0f, 0f)
                                setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT)
                                isLooping = true
                                // Returning true marks the error as handled, so no completion
                                // callback follows; the whole ad container is hidden.
                                setOnErrorListener { mp, what, extra ->
                                    view.visibility = View.GONE
                                    true
                                }
                                setOnPreparedListener { mp ->
                                    start()
                                    imageBlurBgView.visibility = View.GONE
                                }
                            }
                        }
                    } catch (ex: Exception) {
                        // A failure in setDataSource or surface setup clears all state and brings
                        // the cover image back.
                        mediaPlayer?.release()
                        mediaPlayer = null
                        videoSurface?.release()
                        videoSurface = null
                        imageBlurBgView.visibility = View.VISIBLE
                    }
                }

            }
        }
    }
}
