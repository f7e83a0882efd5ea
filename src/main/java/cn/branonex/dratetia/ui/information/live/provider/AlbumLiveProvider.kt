/*
 * Turns album models into list rows that show the album name; tapping the name opens the album's
 * link in a browser. createViewHolder inflates the row layout into an AlbumHolder, and
 * bindViewHolder fills that holder's name view for each model.
 */
package cn.branonex.dratetia.ui.information.live.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.model.information.InfoAlbumModel
import cn.branonex.common.annotation.ResourceId
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder

class AlbumLiveProvider : ItemProvider<InfoAlbumModel, AlbumLiveProvider.AlbumHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): AlbumHolder {
        // Passing false leaves attaching the row to the list; the parent only supplies layout
        // params.
        val itemView = inflater.inflate(R.layout.item_live_album_layout, parent, false)
        return AlbumHolder(itemView)
    }

    override fun bindViewHolder(holder: AlbumHolder, c: InfoAlbumModel) {
        holder.nameView?.text = c.name;
        // A new listener is set on every bind, so a reused holder opens the link of the model it
        // now shows.
        holder.nameView?.setOnClickListener(LinkClickListener(holder, c))
    }

    class AlbumHolder(itemView: View) : BaseHolder(itemView) {
        @ResourceId(R.id.text_album_name)
        var nameView: TextView? = null
    }
}
