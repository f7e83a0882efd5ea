/*
 * Opens the browser for a tapped picture card, preferring link and falling back to srcUrl when
 * link is null or blank; nothing opens when the chosen URL is null.
 */
package cn.branonex.dratetia.ui.main.adapter.provider

import android.view.View
import cn.branonex.dratetia.model.forum.HomeServiceImageModel
import cn.branonex.dratetia.ui.CommonBrowserActivity

/**
 * <pre>
 *     desc   : 图片点击事件
 * </pre>
 */
internal class ImageLinkClickListener(
    private val model: HomeServiceImageModel?,
    private val holder: HomeServiceImageItemProvider.ImageViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        val url = if (model?.link.isNullOrBlank()) {
            model?.srcUrl
        } else {
            model?.link
        }
        url?.let {
            CommonBrowserActivity.startBrowser(holder.itemView.context, it)
        }
    }
}
