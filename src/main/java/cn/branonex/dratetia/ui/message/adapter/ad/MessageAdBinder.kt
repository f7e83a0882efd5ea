/*
 * Binds an ad row in the message list, but only for CLAdData items, using the list_item_message_ad
 * layout. bind fills the name, description, label and image views from the ad data. A blank
 * description is replaced by a default string, and a blank image URL shows a fixed drawable
 * instead of starting an image load.
 */
package cn.branonex.dratetia.ui.message.adapter.ad

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.ui.ad.AdNames
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.CLAdData
import com.dratetia.support.ad.view.AdViewContainer
import com.dratetia.support.ad.view.provider.AdProvider
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest

class MessageAdBinder : AdProvider() {
    /**
     * bind casts data to CLAdData without checking, so it assumes data has already passed this
     * check; any other AdData subtype there would throw ClassCastException.
     */
    override fun accept(data: AdData): Boolean {
        return data is CLAdData
    }

    override fun getLayoutId(): Int {
        return R.layout.list_item_message_ad
    }

    override fun bind(container: AdViewContainer, data: AdData) {
        val imageView = container.findViewById<View>(R.id.ad_image) as ImageView
        val descTextView: TextView = container.findViewById<View>(R.id.ad_desc) as RichTextView
        val nameTextView: TextView = container.findViewById<View>(R.id.ad_name) as RichTextView
        val labelTextView = container.findViewById<View>(R.id.ad_label) as TextView
        data as CLAdData
        nameTextView.text = data.name
        var str = data.description
        // Null, empty or whitespace-only text such as "  " counts as missing and falls back to the
        // default description resource.
        if (str.isNullOrBlank()) {
            str = container.context.getString(R.string.message_ad_default_desc)
        }
        descTextView.text = str
        labelTextView.text = AdNames.resolveAdName(data)
        val str2 = data.imageUrl
        // No request is built for a blank URL, so the image view keeps the local drawable rather
        // than any earlier loaded image.
        if (str2.isNullOrBlank()) {
            imageView.setImageResource(R.drawable.bbs_empty_house_pic)
        } else {
            // The request targets imageView directly, and it is run with the container's context.
            val builder = ImageRequest.Builder()
            builder.url(data.imageUrl)
            builder.into(imageView)
            builder.dontAnimate()
            builder.placeholder(R.drawable.bbs_default_pic_square)
            ImageLoader.load(container.context, builder.build())
        }
    }
}
