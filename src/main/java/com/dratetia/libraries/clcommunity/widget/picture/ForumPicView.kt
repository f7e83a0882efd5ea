/*
 * bind replaces all children. For each image it adds a picture at screen width minus 30dp, with
 * its height taken from the image's width and height strings. A tap on the picture opens it
 * through CommunityUtils.openImage. A non-blank description gets a RichTextView below the picture.
 * A null or empty list hides the view.
 */
package com.dratetia.libraries.clcommunity.widget.picture

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.support.clchelunhelper.model.forum.ImageModel
import com.dratetia.support.clutils.utils.DensityUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 话题正文中的图片：按原图比例排成一列（尺寸未知时为 4:3），有描述的图片下方显示描述，@ 到的用户可点；
 * 点击图片打开大图
 */
class ForumPicView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }

    fun bind(images: List<ImageModel>?, atFriend: String?) {
        removeAllViews()
        if (images.isNullOrEmpty()) {
            visibility = GONE
            return
        }
        // Shown again because a reused view may have been hidden by an earlier empty list.
        visibility = VISIBLE
        val atFriends: Map<String, String>? = atFriend?.takeIf { it.isNotBlank() }?.let {
            try {
                // Bad JSON gives no map, and descriptions lose only their @ spans.
                Gson().fromJson<Map<String, String>>(it, object : TypeToken<Map<String, String>>() {}.type)
            } catch (e: Exception) {
                null
            }
        }
        val width = resources.displayMetrics.widthPixels - DensityUtils.dp2px(30f)
        images.forEach { image ->
            val w = image.width?.toIntOrNull() ?: 0
            val h = image.height?.toIntOrNull() ?: 0
            // Example: a width of 1000 px and an 800x600 image give 1000 * 600 / 800 = 750 px.
            val height = if (w > 0 && h > 0) width * h / w else width * 3 / 4
            val picture = SimpleDraweeView(context)
            picture.setImageURI(image.url)
            picture.setOnClickListener { CommunityUtils.openImage(it.context, image.url) }
            val params = LayoutParams(width, height)
            params.topMargin = DensityUtils.dp2px(8f)
            addView(picture, params)
            if (!image.describe.isNullOrBlank()) {
                val describe = RichTextView(context)
                atFriends?.let { describe.setAtSpan(it) }
                describe.text = image.describe
                addView(describe)
            }
        }
    }
}
