/*
 * Opens the browser at the user's headLink when the avatar is tapped, using the holder's context
 * and passing the link on even when it is null.
 */
package cn.branonex.dratetia.ui.main.adapter.provider

import android.view.View
import cn.branonex.dratetia.model.forum.HomeServiceImageModel
import cn.branonex.dratetia.ui.CommonBrowserActivity

/**
 * <pre>
 *     desc   : 头像点击事件
 * </pre>
 */
internal class AvatarClickListener(
    private val model: HomeServiceImageModel?,
    private val holder: HomeServiceImageItemProvider.ImageViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        CommonBrowserActivity.startBrowser(holder.itemView.context, model?.user?.headLink)
    }
}
