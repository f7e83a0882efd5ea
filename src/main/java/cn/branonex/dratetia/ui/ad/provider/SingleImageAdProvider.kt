/*
 * Sizes and fills a single-image ad row for AdData whose display type is SingleImage. bindView
 * sets the image wrapper to the screen width less 20dp and keeps the image's aspect ratio for its
 * height, then loads the image and sets the title.
 */
package cn.branonex.dratetia.ui.ad.provider

import android.widget.ImageView
import android.widget.TextView
import cn.branonex.dratetia.R
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.ImageDisplayType
import com.dratetia.support.ad.view.AdImageWrapperView
import com.dratetia.support.ad.view.AdViewContainer
import com.dratetia.support.ad.view.provider.AdProvider
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils

class SingleImageAdProvider : AdProvider() {

    private val layoutId = R.layout.item_ad_single_image

    override fun matches(data: AdData): Boolean {
        return data.displayType == ImageDisplayType.SingleImage
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun bindView(container: AdViewContainer, data: AdData) {
        val wrapView = container.findViewById<AdImageWrapperView>(R.id.image_wrapper)

        val layoutParams = wrapView.layoutParams
        val width = ScreenUtils.screenWidth(container.context) - DensityUtils.dpToPx(20)
        val height: Int
        val dataW = data.imageWidth
        val dataH = data.imageHeight
        if (dataW != null && dataH != null) {
            // Multiplying before dividing keeps integer precision: a width of 1020 with a 640x480
            // image gives 1020*480/640 = 765.
            height = width * dataH / dataW

        } else {
            // Without both dimensions a 2:1 ratio is used, so a width of 1020 gives a height of
            // 510.
            height = width * 320 / 640
        }
        // Only the height is changed here, and the wrapper keeps the width set by its layout.
        layoutParams.height = height


        wrapView.layoutParams = layoutParams

        wrapView.bind(3, data)

        val image = container.findViewById<ImageView>(R.id.image)
        ImageLoader.load(image.context, ImageRequest.ImageRequestBuilder().run {
            setUrl(data.imageUrl)
            setTarget(image)
            build()
        })

        val title = container.findViewById<TextView>(R.id.title)
        title.text = data.name
    }
}
