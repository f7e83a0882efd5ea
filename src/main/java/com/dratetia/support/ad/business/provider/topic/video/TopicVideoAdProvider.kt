/*
 * Renders a video-type ad card. It sizes the media frame to the screen width minus a margin, fills
 * in the title and cover image and, when a video address is present, plays that video muted and
 * looping on the TextureView once its surface becomes available. The player lives in one
 * provider-level field shared by every view this provider binds: it is created in
 * onSurfaceTextureAvailable and released in onSurfaceTextureDestroyed, and while one exists
 * another available surface starts nothing. The cover image stays visible until the player is
 * prepared. It is shown again when the surface is destroyed or player setup throws, and a player
 * error hides the whole container.
 */
package com.dratetia.support.ad.business.provider.topic.video

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dratetia.support.ad.business.R
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.ShowType
import com.dratetia.support.ad.view.AdImageWrapperView
import com.dratetia.support.ad.view.AdViewContainer
import com.dratetia.support.ad.view.provider.AdProvider
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils

class TopicVideoAdProvider : AdProvider() {

    override fun getLayoutId(): Int = R.layout.clad_provider_topic_video_ad

    private var mediaPlayer: MediaPlayer? = null

    /**
     * Claims only ads whose show type is Video.
     */
    override fun matches(data: AdData): Boolean {
        return data.showType == ShowType.Video
    }

    override fun bindView(view: AdViewContainer, data: AdData) {
        val textureView = view.findViewById<TextureView>(R.id.video_ad_video)
        val imageView = view.findViewById<ImageView>(R.id.video_ad_image)
        val titleWrapper = view.findViewById<AdImageWrapperView>(R.id.video_ad_image_wrapper)
        val titleView = view.findViewById<TextView>(R.id.video_ad_title)

        val params = titleWrapper.layoutParams
        // The frame spans the screen width less 30dp. The ad's own ratio is used only when both
        // its dimensions are positive: for a 600x300 ad and imageWidth 990 the height is
        // 300*990/600 = 495, multiplying before dividing so integer division loses little.
        val imageWidth = ScreenUtils.getScreenWidth(view.context) - DensityUtils.dpToPx(30)
        // Without ad dimensions fall back to a 480x270 aspect ratio
        val imageHeight = data.imageHeight.takeIf { it > 0 }?.let { height ->
            data.imageWidth.takeIf { it > 0 }?.let { width ->
                height * imageWidth / width
            }
        } ?: run {
            // With imageWidth 990 this gives 990*270/480 = 556 after integer division.
            imageWidth * 270 / 480
        }

        params.width = imageWidth
        params.height = imageHeight
        // Assigning the params back makes the wrapper request a layout with the new size.
        titleWrapper.layoutParams = params

        titleWrapper.bind(3, data)

        // A null or blank name removes the title entirely (GONE), so it takes no space.
        if (data.name.isNullOrBlank()) {
            titleView.visibility = View.GONE
        } else {
            titleView.text = data.name
            titleView.visibility = View.VISIBLE
        }

        // Without a cover URL the image view is removed, and the video shows alone once it plays.
        if (data.imageUrl.isNullOrBlank()) {
            imageView.visibility = View.GONE
        } else {
            imageView.visibility = View.VISIBLE
            ImageLoader.load(view.context, ImageRequest.ImageRequestBuilder().apply {
                url(data.imageUrl)
                fadeIn()
                into(imageView)
            }.build())
        }

        // Without a video URL no surface listener is installed, so the card stays a static image.
        data.videoUrl.takeIf { !it.isNullOrBlank() }?.apply {
            textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                // Kept per listener so onSurfaceTextureDestroyed can release the Surface that
                // wraps this texture.
                private var videoSurface: Surface? = null

                override fun onSurfaceTextureSizeChanged(
                    surface: SurfaceTexture?,
                    width: Int,
                    height: Int
                ) {
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
                }

                override fun onSurfaceTextureAvailable(
                    sft: SurfaceTexture,
                    width: Int,
                    height: Int
                ) {
                    // Any exception during setup, such as a rejected data source, rolls back:
                    // player and surface are released and the cover image is shown again.
                    try {
                        // Muted, looping playback; the cover image is hidden once the video is prepared
                        if (mediaPlayer == null) {
                            mediaPlayer = MediaPlayer()
                            mediaPlayer?.apply {
                                reset()
                                setDataSource(data.videoUrl)
                                videoSurface = Surface(sft)
                                setSurface(videoSurface)
                                prepareAsync()
                                setVolume(0f, 0f)
                                setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT)
                                isLooping = true
                                // Returning true marks the error as handled, so the player does
                                // not also report completion.
                                setOnErrorListener { _, _, _ ->
                                    view.visibility = View.GONE
                                    true
                                }
                                // prepareAsync returns at once, so playback starts here; the cover
                                // is hidden only now to avoid a blank frame.
                                setOnPreparedListener {
                                    start()
                                    imageView.visibility = View.GONE
                                }
                            }
                        }
                    } catch (e: Exception) {
                        mediaPlayer?.release()
                        mediaPlayer = null
                        videoSurface?.release()
                        videoSurface = null
                        imageView.visibility = View.VISIBLE
                    }
                }

                // Release sits in finally so the player and surface are freed even if stop throws
                // in the player's current state.
                override fun onSurfaceTextureDestroyed(sft: SurfaceTexture?): Boolean {
                    try {
                        mediaPlayer?.stop()
                        imageView.visibility = View.VISIBLE
                    } finally {
                        mediaPlayer?.release()
                        mediaPlayer = null
                        videoSurface?.release()
                        videoSurface = null
                    }
                    // Returning true lets the TextureView release the SurfaceTexture itself.
                    return true
                }
            }
        }

    }
}
