/*
 * Binds one forum entry of the head strip: a picture, an optional flag icon, the name, and a
 * description line. That line shows pending new content in red, or the plain description in gray
 * when there is none. A click clears the new content on the item itself, restores the gray
 * description, passes the item to clickHandler, and then opens the link in CommonBrowserActivity.
 */
package cn.branonex.dratetia.ui.main.widget.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.branonex.dratetia.R
import cn.branonex.dratetia.model.forum.ForumHomeHeadItemModel
import cn.branonex.dratetia.ui.CommonBrowserActivity
import cn.branonex.dratetia.utils.setImageUri

import cn.branonex.common.annotation.ResourceId
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.support.shadowlayout.ShadowConstraintLayout

class HeadForumItemProvider(
    private val fromMine: Boolean?,
    private val clickHandler: ((ForumHomeHeadItemModel) -> Unit)?
) :
    ItemProvider<ForumHomeHeadItemModel, HeadForumItemProvider.UserViewHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): UserViewHolder {
        return UserViewHolder(inflater.inflate(R.layout.item_home_top_forum, parent, false))
    }

    override fun bindViewHolder(holder: UserViewHolder, item: ForumHomeHeadItemModel) {
        // Only the mine variant is restyled here, flat with a light border. In all other cases the
        // shadow and border stay as the layout sets them.
        if (fromMine == true) {
            holder.shadow.shadowElevation = 0
            holder.shadow.setBorderColor(Color.parseColor("#E8E8E8"))
        }
        holder.img.setImageUri(item.pic)
        holder.flag.visibility = if (item.icon.isNullOrBlank()) View.GONE else View.VISIBLE
        holder.flag.setImageUri(item.icon)
        holder.title.text = item.name
        // A blank newContent counts as none, so the plain description is shown.
        if (item.newContent.isNullOrBlank()) {
            holder.desc.setTextColor(Color.parseColor("#999999"))
            holder.desc.text = item.des
        } else {
            holder.desc.setTextColor(Color.parseColor("#FF2E2E"))
            holder.desc.text = item.newContent
        }
        holder.itemView.setOnClickListener {
            // clickHandler runs only when there was new content to clear, but the browser opens on
            // every click.
            if (!item.newContent.isNullOrBlank()) {
                // Clearing the model field as well as the views stops a later rebind from showing
                // the red text again.
                item.newContent = ""
                holder.desc.setTextColor(Color.parseColor("#999999"))
                holder.desc.text = item.des
                clickHandler?.invoke(item)
            }
            CommonBrowserActivity.startBrowser(it.context, item.link)
        }
    }

    class UserViewHolder(itemView: View?) : BaseHolder(itemView) {
        @ResourceId(R.id.picture)
        lateinit var img: ImageView

        @ResourceId(R.id.flag)
        lateinit var flag: ImageView

        @ResourceId(R.id.title)
        lateinit var title: TextView

        @ResourceId(R.id.desc)
        lateinit var desc: TextView

        @ResourceId(R.id.shadow)
        lateinit var shadow: ShadowConstraintLayout
    }
}
