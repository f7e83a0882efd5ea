/*
 * Binds a section heading row by putting a TitleModel's title into a text view. The row has no
 * click handling.
 */
package cn.branonex.baojia.ui.fragment.vr.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import com.dratetia.libraries.clui.multitype.ItemProvider

class VrTitleViewProvider : ItemProvider<VrTitleViewProvider.TitleModel, VrTitleViewProvider.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bj_item_vr_title, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(infoHolder: ViewHolder, model: TitleModel) {
        // The text is replaced on every bind, so a recycled heading row never shows an older
        // title.
        infoHolder.titleView.text = model.title

    }

    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val titleView: TextView = item.findViewById(R.id.tv_title)
    }

    /**
     * Carries only the heading text. As a plain class, it has no generated equality.
     */
    class TitleModel(val title: String)

}
