/*
 * Binds a feed item laid out as text with a single image on the right, building on
 * MainTopicModelWithLastProvider and its shared holder views. bindViewHolder first calls
 * bindMainInfo with the provider's key. It then loads the first image and settles the reply view's
 * visibility. bindExtra shows the author nickname and uses the nickname's length to choose whether
 * the reply and view-count views appear.
 */
package com.dratetia.libraries.clinfo.ui.info.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.model.info.InfoItem

/**
 * 单图模式
 */
open class InfoSingleImageProvider(
        private val key: String? = "101_cln_newsfeed"
) : MainTopicModelWithLastProvider<InfoSingleImageProvider.ViewHolder>() {


    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.clinfo_main_info_item_single, parent, false)
        return ViewHolder(view)
    }

    override fun bindViewHolder(holder: ViewHolder, headTopicModel: InfoItem) {
        headTopicModel.let {
            bindMainInfo(it, holder, key)
            //首图
            val imgUrl = it.imgs?.let { imgList ->
                if (imgList.isNotEmpty()) {
                    // Only the first image is used, and an empty or null list yields no image.
                    imgList.getOrNull(0)
                } else {
                    null
                }
            }
            //加载图片
            imgUrl?.let { img ->
                holder.rightImage.visibility = View.VISIBLE
                loadImage(holder.rightImage, img)
            } ?: kotlin.run {
                // INVISIBLE rather than GONE keeps the image's space in the layout when there is
                // no image.
                holder.rightImage.visibility = View.INVISIBLE
            }
            //作者和标签都显示时隐藏最近回复
            val  r = holder.authorView.visibility == View.VISIBLE&& holder.tagView.visibility == View.VISIBLE
            holder.replyView.visibility = if (r) View.GONE else View.VISIBLE
        }
    }

    class ViewHolder(itemView: View) : MainTopicModelWithLastProvider.LastHolder(itemView) {
        val rightImage: ImageView = itemView.findViewById(R.id.main_right_img)
    }

    /**
     * With no user or nickname, none of these views is changed. A 6-character nickname shows both
     * the reply and view views, an 8-character one hides only the reply view, and a 12-character
     * one hides both.
     */
    override fun bindExtra(detail: InfoItem, holder: MainTopicModelWithLastProvider.LastHolder, extra: String?) {
        detail.user?.nick?.let { nick ->
            holder.authorView.text = nick

                //昵称少于7个字时显示最近回复，少于11个字时显示浏览量
                if (nick.length >= 7) {
                    holder.replyView.visibility = View.GONE
                } else {
                    holder.replyView.visibility = View.VISIBLE
                }
                if (nick.length < 11) {
                    holder.viewsView.visibility = View.VISIBLE
                } else {
                    holder.viewsView.visibility = View.GONE
                }
            }
    }

}
