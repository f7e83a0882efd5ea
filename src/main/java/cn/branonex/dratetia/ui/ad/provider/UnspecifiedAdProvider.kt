/*
 * Binds an ad row for AdData whose display type is Unspecified. bindView sets the ad name label
 * and binds the image wrapper. It then loads imageUrl into the image, sets the title and makes the
 * container visible. The lifecycle hooks do nothing.
 */
package cn.branonex.dratetia.ui.ad.provider

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.ui.ad.AdNames
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.ImageDisplayType
import com.dratetia.support.ad.view.AdImageWrapperView
import com.dratetia.support.ad.view.AdViewContainer
import com.dratetia.support.ad.view.provider.AdProvider
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest

class UnspecifiedAdProvider : AdProvider() {

    private val layoutId = R.layout.item_ad_unspecified

    override fun matches(data: AdData): Boolean {
        return data.displayType == ImageDisplayType.Unspecified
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

        val imageWrapperView = container.findViewById<AdImageWrapperView>(R.id.view_image_wrapper)
        // The wrapper is bound with 2 here, while the single-image provider passes 3.
        imageWrapperView.bind(2, data)

        val image = container.findViewById<ImageView>(R.id.image)
        val imageRequest = ImageRequest.ImageRequestBuilder().run {
            setUrl(data.imageUrl)
            setTarget(image)
            build()
        }
        // Unlike the three-image slots, this request sets no placeholder drawable.
        ImageLoader.load(image.context, imageRequest)

        val title = container.findViewById<TextView>(R.id.tv_title)
        title.text = data.name
        // The container is made visible after binding, as in the three-image provider.
        container.visibility = View.VISIBLE

    }
}
