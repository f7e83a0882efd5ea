/*
 * Binds a three-image ad row for AdData whose display type is ThreeImage. bindView sets the ad
 * name label, fills up to three image slots from imageList and shows the title. It also hides the
 * row's side, scroll and button areas. Each slot is sized from the width given to the constructor
 * and loaded through bindImage. The lifecycle hooks do nothing.
 */
package cn.branonex.dratetia.ui.ad.provider

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.ui.ad.AdNames
import cn.branonex.dratetia.ui.forum.util.Placeholders
import cn.branonex.dratetia.widget.CustonGifImageView
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.ImageDisplayType
import com.dratetia.support.ad.view.AdViewContainer
import com.dratetia.support.ad.view.provider.AdProvider
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import com.dratetia.support.clutils.utils.ScreenUtils
import com.dratetia.support.clutils.utils.image.GifUtils
import com.dratetia.support.clutils.utils.image.ImageUrlUtils
import com.dratetia.support.clutils.helper.UrlHelper
import kotlin.math.min

/**
 * width is the pixel width given to each image slot.
 */
class ThreeImageAdProvider(private val width: Float) : AdProvider() {


    private val layoutId = R.layout.item_ad_three_image

    override fun matches(data: AdData): Boolean {
        return data.displayType == ImageDisplayType.ThreeImage
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun onAttach() {
    }

    override fun onDetach() {
    }

    override fun onShow() {
    }

    override fun onHide() {
    }

    override fun onRecycle() {
    }

    override fun bindView(container: AdViewContainer, data: AdData) {
        val icon = container.findViewById<TextView>(R.id.icon)
        icon.text = AdNames.resolveAdName(data)

        // 三图容器
        val container2 = container.findViewById<LinearLayout>(R.id.images_container)

        // A null or empty list hides the whole image strip instead of showing empty slots.
        if (data.imageList.isNullOrEmpty()) {
            container2.visibility = View.GONE
        } else {
            // Binds at most three images to the first children of the strip, and those children
            // must be CustonGifImageView instances. With a two-item list the third child is left
            // as it was.
            for (i in 0 until min(3, data.imageList?.size ?: 0)) {
                val url = data.imageList?.get(i)
                val imageView = container2.getChildAt(i) as CustonGifImageView
                bindImage(url, imageView)
            }
            container2.visibility = View.VISIBLE
        }

        val title = container.findViewById<TextView>(R.id.images_title)
        title.text = data.name
        title.maxLines = 2
        // With no ellipsize set, text past two lines is cut off without an ellipsis.
        title.ellipsize = null


        container.findViewById<View>(R.id.right_side).visibility = View.GONE
        container.findViewById<View>(R.id.scroll_to_hot).visibility = View.GONE
        container.findViewById<View>(R.id.btn_container).visibility = View.GONE

        container.visibility = View.VISIBLE
    }

    private fun bindImage(url: String?, view: CustonGifImageView) {
        if (url == null) {
            return
        }

        // Slots use a 3:2 shape, so a width of 300 gives a height of 200.
        val height = width * 0.66666667f

        val imageUrl: String
        // Remote URLs are requested at the screen width, and any other URL is loaded unchanged.
        if (UrlHelper.isRemoteUrl(url)) {
            imageUrl = ImageUrlUtils.resizeUrl(
                view.context,
                ScreenUtils.screenWidth(view.context), url
            )
        } else {
            imageUrl = url
        }

        val layoutParams = view.layoutParams
        layoutParams.width = width.toInt()
        layoutParams.height = height.toInt()

        view.layoutParams = layoutParams
        // GIF detection checks the original URL, not the resized one.
        if (GifUtils.isGifUrl(url)) {
            view.setShowGif(true)
        } else {
            view.setShowGif(false)
        }

        ImageLoader.load(view.context, ImageRequest.ImageRequestBuilder().run {
            setUrl(imageUrl)
            setTarget(view)
            setPlaceholder(Placeholders.grayDrawable)
            build()
        })
    }
}
