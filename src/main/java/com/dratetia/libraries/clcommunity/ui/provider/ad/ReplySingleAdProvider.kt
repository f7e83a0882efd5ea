/*
 * Shows an ad as a single reply item with an avatar, a title line, the ad text and an image sized
 * to the screen. bindView first fills in the avatar and title, using DefaultValues when the ad's
 * value is null or empty. It then sizes the image wrapper from the screen width and the ad's own
 * aspect ratio. Only after that does it bind the wrapper and load the image into it.
 */
package com.dratetia.libraries.clcommunity.ui.provider.ad

import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.utils.DefaultValues
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.ImageDisplayType
import com.dratetia.support.ad.view.AdImageWrapperView
import com.dratetia.support.ad.view.AdViewContainer
import com.dratetia.support.ad.view.provider.AdProvider
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import com.facebook.drawee.view.SimpleDraweeView

class ReplySingleAdProvider : AdProvider() {

    @LayoutRes
    private val layoutRes = R.layout.clcom_reply_single_ad

    override fun accepts(data: AdData): Boolean {
        return data.displayType == ImageDisplayType.Unspecified
    }

    override fun getLayoutId(): Int {
        return layoutRes
    }

    override fun bindView(view: AdViewContainer, data: AdData) {
        val ivHead: SimpleDraweeView = view.findViewById(R.id.ivHead)
        // takeIf turns an empty string into null, so both null and an empty string fall through to
        // the default avatar; the title below works the same way.
        ivHead.setImageURI(data.avatarUrl?.takeIf { it.isNotEmpty() }
            ?: DefaultValues.avatarUrl())
        view.findViewById<TextView>(R.id.clcom_ad_name)
            .setText(data.title?.takeIf { it.isNotEmpty() } ?: DefaultValues.defaultName())
        view.findViewById<TextView>(R.id.clcom_ad_content).setText(data.name)
        val adWrapperView = view.findViewById<AdImageWrapperView>(R.id.clcom_ad_wrapper_view)
        val layoutParams = adWrapperView.getLayoutParams()
        val screenWidth = ScreenUtils.getScreenWidth(view.getContext())
        // The image spans the screen width minus 90dp; for example, a 1080px screen at 3x density
        // gives 1080 - 270 = 810px.
        val imageWidth = screenWidth - DensityUtils.dpToPx(90)
        // Falls back to 16:9 when the ad carries no image size
        val imageHeight = if (data.imageWidth == null || data.imageHeight == null) {
            // With an 810px width this gives 810 * 9 / 16 = 455, because integer division
            // truncates 455.6.
            imageWidth * 9 / 16
        } else {
            // This keeps the ad's own ratio in integer math, multiplying before dividing: a
            // 600x400 ad at 810px width gives 400 * 810 / 600 = 540px.
            data.imageHeight!! * imageWidth / data.imageWidth!!
        }
        layoutParams.width = imageWidth
        layoutParams.height = imageHeight
        // Assigning the params back, even the same mutated object, makes the view request a new
        // layout at the computed size.
        adWrapperView.setLayoutParams(layoutParams)

        adWrapperView.bind(3, data)
        val imageView = view.findViewById<ImageView>(R.id.clcom_ad_img)
        ImageLoader.load(
            imageView.getContext(), ImageRequest.ImageRequestBuilder().apply {
                setUrl(data.imageUrl)
                setTarget(imageView)
            }.build()
        )
    }

    override fun onViewAttached() {

    }

    override fun onViewDetached() {

    }

    override fun onExposed() {

    }

    override fun onClicked() {

    }

    override fun onDismissed() {

    }
}
