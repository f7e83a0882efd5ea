/*
 * Renders a section header row with a title and a link label. Tapping the label opens the model's
 * link through CommonBrowserActivity.openNewsUrl, and a new listener is attached on each bind.
 */
package cn.branonex.dratetia.ui.main.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.ui.CommonBrowserActivity
import cn.branonex.dratetia.ui.main.adapter.model.HeadModel
import cn.branonex.common.annotation.ResourceId
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder

class MainHeadProvider: ItemProvider<HeadModel, MainHeadProvider.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_main_head, parent, false)
        return ViewHolder(view)
    }

    override fun bindViewHolder(holder: ViewHolder, c: HeadModel) {
        holder.title.text = c.name
        holder.link.text = c.linkName
        holder.link.setOnClickListener(LinkClickListener(c))
    }

    inner class ViewHolder(view: View): BaseHolder(view) {
        @ResourceId(R.id.tv_title)
        lateinit var title: TextView
        @ResourceId(R.id.moreBtn)
        lateinit var link: TextView
    }

    private class LinkClickListener(private val model: HeadModel): View.OnClickListener {
        override fun onClick(v: View) {
            CommonBrowserActivity.openNewsUrl(v.context, model.link)
        }
    }
}
