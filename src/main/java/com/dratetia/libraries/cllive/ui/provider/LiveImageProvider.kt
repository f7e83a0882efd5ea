/*
 * Renders a live image post. The row shows the post text and, when the post has images, only the
 * first image, scaled to the row width at that image's aspect ratio. Tapping the image wraps that
 * first URL in a one-item ImageModel list and sends it through the courier as a showphoto request
 * to the main module.
 */
package com.dratetia.libraries.cllive.ui.provider

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dratetia.libraries.cllive.R
import com.dratetia.libraries.cllive.model2.LiveImageModel
import com.dratetia.libraries.cllive.utils.parseSize
import com.dratetia.libraries.cllive.utils.getDeviceHeight
import com.dratetia.libraries.cllive.utils.ifNotEmpty
import com.dratetia.libraries.cllive.utils.inflate3
import com.dratetia.libraries.cllive.utils.loadImage
import com.dratetia.libraries.cllive.utils.obtainContext
import com.dratetia.libraries.ui.live.provider.TextHolder
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clchelunhelper.model.forum.ImageModel
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.courier.CourierRequest

class LiveImageProvider : ItemProvider<LiveImageModel, LiveImageProvider.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(parent.inflate3(R.layout.live_row_live_image))
    }

    override fun bindViewHolder(holder: ViewHolder, liveImage: LiveImageModel) {
        bindLiveCard(holder, liveImage)

        // Visibility is set in both branches because holders are reused. Without the else branch,
        // a post with no images would leave the image view of a recycled row visible.
        liveImage.image.ifNotEmpty({ list ->
            val firstUrl = list[0]
            val imageSize = parseSize(firstUrl)
            // The layout params are rewritten on every bind, so the size matches the current image
            // rather than the last one bound to this holder.
            val lp = holder.imageView.layoutParams
            // Example: device width 1080 px at density 3 gives 1080 - 105 - 48 = 927 px.
            lp.width = holder.obtainContext().resources.displayMetrics.widthPixels - DensityUtils.dip2px(35f) - DensityUtils.dip2px(16f)
            // Example: a 400×200 image with a row width of 927 px gives 927 × 200 / 400 = 463 px. A
            // width of 0 makes this Infinity or NaN, which toInt() turns into Int.MAX_VALUE or 0.
            lp.height = ((lp.width * imageSize.height.toFloat()) / imageSize.width.toFloat()).toInt()
            holder.imageView.loadImage(firstUrl)
            holder.imageView.visibility = View.VISIBLE
        }, {
            holder.imageView.visibility = View.GONE
        })
        // The listener is replaced on each bind and reads liveImage only when tapped. It is
        // attached even while the image view is hidden, and if image is null the single ImageModel
        // gets a null url.
        holder.imageView.setOnClickListener {
            ArrayList<ImageModel>().apply {
                add(ImageModel().apply {
                    url = liveImage.image?.get(0)
                })
            }.also { list ->
                val bundle = Bundle()
                // The photo list travels under this key, so the receiving screen has to read it
                // back under the same key.
                bundle.putParcelableArrayList("tag_need_photo_model_list", list)
                val courier = CourierManager.getInstance()
                val context = holder.obtainContext()
                val builder = CourierRequest.Builder()
                builder.setAction("showphoto")
                builder.setModule("main")
                builder.setBundle(bundle)
                courier.start(context, builder.build())
            }
        }
        holder.contentView.text = liveImage.content
    }

    class ViewHolder(itemView: View) : TextHolder(itemView) {

        val imageView: ImageView = itemView.findViewById(R.id.ivContent)
        val contentView: TextView = itemView.findViewById(R.id.tvContent)
    }
}
