/*
 * Binds a forum row: a circle-cropped icon with a gray placeholder, the forum name, and a count
 * line built from allposts. A new click listener on each bind opens the forum area by fid and
 * name, the same navigation MainRForumProvider uses but without logging an event. The holder's
 * views are lateinit fields tagged with @ResourceId and are not assigned in this file.
 */
package cn.branonex.dratetia.ui.main.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.courier.CommunityCourier
import cn.branonex.dratetia.model.forum.BaseForumModel
import cn.branonex.dratetia.ui.forum.util.Placeholders
import cn.branonex.common.annotation.ResourceId
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest

class MyForumProvider: ItemProvider<BaseForumModel, MyForumProvider.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_my_forum, parent, false)
        return ViewHolder(view)
    }

    override fun bindViewHolder(holder: ViewHolder, c: BaseForumModel) {
        // The request is built fresh on every bind and targets holder.icon, so a recycled holder
        // gets the current model's picture.
        ImageLoader.loadImage(
            holder.itemView.context,
            ImageRequest.ImageRequestBuilder()
                .setUri(c.picture)
                .into(holder.icon)
                .setIsCircle()
                .setPlaceHolderDrawable(Placeholders.grayDrawable)
                .setIsAutoRelease()
                .build()
        )
        holder.name.text = c.name
        // The model's allposts value is placed between two fixed text fragments. Whatever allposts
        // holds is shown as-is, with no formatting.
        holder.member.text = "最近" + c.allposts + "人访问"
        holder.itemView.setOnClickListener(MyForumClickListener(c))
    }

    inner class ViewHolder(view: View): BaseHolder(view) {
        @ResourceId(R.id.ff_icon)
        lateinit var icon: ImageView
        @ResourceId(R.id.ff_title_text)
        lateinit var name: TextView
        @ResourceId(R.id.ff_member)
        lateinit var member: TextView
    }

    private class MyForumClickListener(private val model: BaseForumModel): View.OnClickListener {
        override fun onClick(v: View) {
            // Uses the fid and name captured when the row was bound, not whatever the holder shows
            // at tap time.
            CommunityCourier.openMainAreaDirect(v.context, model.fid, model.name)
        }
    }
}
