/*
 * Extensions that load a URL into an ImageView through the dratetia ImageLoader, using the view's
 * own context. show starts from a fresh ImageRequestBuilder, while showWithBuilder writes the URL
 * and target into the caller's builder, so its other settings apply and that builder is modified.
 */
package cn.branonex.baojia.utils

import android.widget.ImageView
import com.dratetia.support.image.ImageRequest

/**
 * 加载图片url
 */
fun <T : ImageView> T.show(url: String) {
    val context = context
    val imageRequest = com.dratetia.support.image.ImageRequest.ImageRequestBuilder().apply {
        load(url)
        into(this@show)
    }.build()
    com.dratetia.support.image.ImageLoader.displayImage(context, imageRequest)
}

/**
 * 加载图片url
 */
fun <T : ImageView> T.showWithBuilder(url: String, builder: ImageRequest.ImageRequestBuilder) {
    val context = context
    builder.load(url)
    builder.into(this)
    com.dratetia.support.image.ImageLoader.displayImage(context, builder.build())
}
