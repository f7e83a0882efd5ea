/*
 * Loads an image into a SimpleDraweeView through a Fresco controller. Once the final image
 * arrives, it sets the view's aspect ratio to match the image.
 */
package com.dratetia.libraries.clinfo.utils

import android.graphics.drawable.Animatable
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo

/**
 * 加载图片，并按图片的宽高比设置控件比例
 */
fun SimpleDraweeView.loadWithAspectRatio(url: String?): SimpleDraweeView {
    val controllerListener = object : BaseControllerListener<ImageInfo>() {
        override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
            super.onFinalImageSet(id, imageInfo, animatable)
            if (imageInfo != null) {
                // The ratio is width over height, so an 800x400 image gives 2.0. Without image
                // info the view falls back to square (1f).
                this@loadWithAspectRatio.setAspectRatio(imageInfo.width * 1f / imageInfo.height)
            }else{
                this@loadWithAspectRatio.setAspectRatio(1f)
            }
        }
    }
    controller = Fresco.newDraweeControllerBuilder()
        .setControllerListener(controllerListener)
        .setUri(url)
        .build()
    // Returns the same view so calls can be chained.
    return this
}
