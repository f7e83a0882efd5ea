/*
 * Helpers that fill ImageViews for a forum topic. One shows a video's cover image and sets what a
 * click on it does. The others pair a list of image sources with the given views by index. Video
 * covers go straight to the view when it is a SimpleDraweeView and through the support ImageLoader
 * otherwise, while still images go through the community ImageLoader at a scaled or default size.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.provider

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.ui.detail.FullScreenVideoPlayerActivity
import com.dratetia.libraries.clcommunity.ui.main.image.ImageLoader
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.support.image.ImageRequest
import com.dratetia.support.clchelunhelper.model.forum.ImageModel
import com.facebook.drawee.view.SimpleDraweeView
import kotlin.math.min

object PicLoader {
    fun loadVideoCover(context: Context, model: MainTopicModel, pic: ImageView) {
        CommunityUtils.withVideos(model.video, { videos ->
            val video = videos[0]
            // When there is no cover, the video URL is used with ".mp4" swapped for ".jpg", so
            // "v/a.mp4" gives "v/a.jpg"; a null URL leaves cover null.
            val cover =
                if (video.cover.isNullOrEmpty()) video.url?.replace(".mp4", ".jpg") else video.cover
            if (pic is SimpleDraweeView) {
                pic.setImageURI(cover)
            } else {
                com.dratetia.support.image.ImageLoader.load(pic.context, ImageRequest.ImageRequestBuilder().apply {
                    target(pic)
                    url(cover)
                    cornerRadius(4)
                    fitCenter()
                    centerCrop()
                    placeholder(ColorDrawable(0xffe9e9e9.toInt()))
                }.build())
            }
            pic.visibility = View.VISIBLE
            // Topics whose classify is "11" open their link on click; every other topic plays only
            // the first video full screen.
            if (model.classify == "11") {
                pic.setOnClickListener {
                    CommunityUtils.openLink(context, model.finalLink)
                }
            } else {
                pic.setOnClickListener {
                    FullScreenVideoPlayerActivity.start(it.context, video.url)
                }
            }
        }, {
            pic.setOnClickListener(null)
            pic.visibility = View.GONE
        })
    }

    fun loadImageModels(imageModels: List<ImageModel?>?, maxWidth: Float, vararg args: ImageView?) {
        // Loads only as many as both sides allow: 3 images and 2 views fill 2 views, and a null
        // list loads nothing.
        val min = min(imageModels?.size ?: 0, args.size)
        for (i in 0 until min) {
            ImageLoader.loadImageScaled(imageModels?.get(i)?.url, args[i], maxWidth, 4)
        }
    }

    fun loadImageUrls(imageUrls: List<String>?, maxWidth: Float, vararg args: ImageView?) {
        val min = min(imageUrls?.size ?: 0, args.size)
        for (i in 0 until min) {
            ImageLoader.loadImageScaled(imageUrls?.get(i), args[i], maxWidth, 4)
        }
    }

    fun loadImageUrlsDefault(imageUrls: List<String>?, vararg args: ImageView?) {
        val min = min(imageUrls?.size ?: 0, args.size)
        for (i in 0 until min) {
            ImageLoader.loadImage(imageUrls?.get(i), args[i], 4)
        }
    }
}
