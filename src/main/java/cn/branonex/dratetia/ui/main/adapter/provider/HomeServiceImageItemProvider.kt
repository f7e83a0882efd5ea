/*
 * Binds a card with one picture, a title and an optional author line in a multi-type list. Each
 * bind loads the first image URL, sizes the picture with a ConstraintLayout height ratio clamped
 * by minRatio and maxRatio, fills the title and author, and sets new click listeners that hold
 * this bind's model.
 */
package cn.branonex.dratetia.ui.main.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.model.forum.HomeServiceImageItemModel
import cn.branonex.dratetia.utils.ImageUrlUtils
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.facebook.drawee.view.SimpleDraweeView

/**
 * <pre>
 *     desc   : item image provider
 * </pre>
 */
class HomeServiceImageItemProvider :
    ItemProvider<HomeServiceImageItemModel, HomeServiceImageItemProvider.ImageViewHolder>() {

    /**
     * image 最小宽高比。超出此数取此值
     */
    private val minRatio = 0.8909575f

    /**
     * image 最大宽高比。超出此数取此值
     */
    private val maxRatio = 1.781915f

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ImageViewHolder {
        return ImageViewHolder(
            inflater.inflate(
                R.layout.cl_card_home_service_vertical_post_item,
                parent,
                false
            )
        )
    }

    override fun bindViewHolder(holder: ImageViewHolder, c: HomeServiceImageItemModel) {
        val model = c.image
        // The let is called without a safe call, so this block also runs when there is no first
        // URL and image is null.
        model?.imgLists?.getOrNull(0).let { image ->
            holder.image.setImageURI(image)
            val imageSize = ImageUrlUtils.parseSize(image)
            // A size is used only when both sides are non-zero, which also keeps the division
            // below from dividing by zero; otherwise the picture falls back to the 335:376 shape.
            if (!imageSize.isEmpty && imageSize.height != 0 && imageSize.width != 0) {
                val imageW = imageSize.width.toFloat()
                val imageH = imageSize.height.toFloat()
                val ratio = imageW / imageH
                // For example, 600x800 gives 0.75, which is below minRatio, so the picture is held
                // to 335:376; 800x600 gives 1.33 and keeps its own 800:600.
                if (ratio < minRatio) {
                    val params = holder.image.layoutParams as ConstraintLayout.LayoutParams
                    // The H prefix makes ConstraintLayout derive the height from the width by this
                    // ratio.
                    params.dimensionRatio = "H,335:376"
                    holder.image.layoutParams = params
                } else if (ratio > maxRatio) {
                    val params = holder.image.layoutParams as ConstraintLayout.LayoutParams
                    // Very wide images are held to 335:188. For example, 1000x500 has a ratio of
                    // 2.0.
                    params.dimensionRatio = "H,335:188"
                    holder.image.layoutParams = params
                } else {
                    val params = holder.image.layoutParams as ConstraintLayout.LayoutParams
                    params.dimensionRatio = "H,${imageSize.width}:${imageSize.height}"
                    holder.image.layoutParams = params
                }
            } else {
                val params = holder.image.layoutParams as ConstraintLayout.LayoutParams
                params.dimensionRatio = "H,335:376"
                holder.image.layoutParams = params
            }
        }

        holder.title.text = model?.title ?: ""
        holder.nickName.run {
            // A null or blank nick hides both the name and the avatar; the if expression sets the
            // avatar's visibility as a side step and yields the name's visibility.
            visibility = if (model?.user?.nick.isNullOrBlank()) {
                holder.nickAvatar.visibility = View.GONE
                View.GONE
            } else {
                holder.nickName.text = model?.user?.nick ?: ""
                holder.nickAvatar.visibility = View.VISIBLE
                holder.nickAvatar.setImageURI(model?.user?.avatar)
                View.VISIBLE
            }
        }

        // Listeners are replaced on every bind, so a recycled holder opens the item it was last
        // bound to.
        holder.itemView.setOnClickListener(ImageLinkClickListener(model, holder))
        holder.nickAvatar.setOnClickListener(AvatarClickListener(model, holder))
    }

    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: SimpleDraweeView = itemView.findViewById(R.id.home_service_vertical_post_image)
        val title: TextView = itemView.findViewById(R.id.home_service_vertical_post_title)
        val nickAvatar: SimpleDraweeView = itemView.findViewById(R.id.home_service_vertical_post_user_avatar)
        val nickName: TextView = itemView.findViewById(R.id.home_service_vertical_post_user_name)
    }
}
