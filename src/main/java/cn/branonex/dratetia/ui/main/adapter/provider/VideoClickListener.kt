/*
 * Opens the browser for a tapped video card, preferring smallVideo's link and falling back to its
 * srcUrl when link is null or blank; nothing opens when the result is null.
 */
package cn.branonex.dratetia.ui.main.adapter.provider

import android.view.View
import cn.branonex.dratetia.model.forum.HomeServiceSmallVideoItemModel
import cn.branonex.dratetia.ui.CommonBrowserActivity

/**
 * <pre>
 *     desc   : 视频点击事件
 * </pre>
 */
internal class VideoClickListener(
    val model: HomeServiceSmallVideoItemModel,
    val holder: HomeServiceSmallVideoItemProvider.VideoViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        val url = if (model.smallVideo?.link.isNullOrBlank()) {
            model.smallVideo?.srcUrl
        } else {
            model.smallVideo?.link
        }
        url?.let {
            CommonBrowserActivity.startBrowser(holder.itemView.context, it)
        }
    }
}
