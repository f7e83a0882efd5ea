/*
 * Adapter for a grid of icon entries, each showing a center-cropped image and a title. Tapping an
 * entry hands the holder's context and the entry's link to checkContext.
 */
package cn.branonex.baojia.ui.subsidy.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.subsidy.MainIconModel
import cn.branonex.baojia.utils.checkContext
import cn.branonex.baojia.utils.getContext
import cn.branonex.baojia.utils.inflate2
import cn.branonex.baojia.utils.showWithBuilder
import com.dratetia.support.image.ImageConfig

class CarIconAdapter : RecyclerView.Adapter<CarIconAdapter.Holder>() {

    /**
     * Replaced wholesale by setItems, and positions index straight into it.
     */
    private var items = mutableListOf<MainIconModel>()

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {

        val nameText: TextView = itemView.findViewById(R.id.tvName)
        val iconImage: ImageView = itemView.findViewById(R.id.ivIcon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(parent.inflate2(R.layout.bj_row_main_icon))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.iconImage.showWithBuilder(item.img,ImageConfig.Builder().centerCrop())
        holder.nameText.text = item.title
        holder.itemView.setOnClickListener {
            checkContext(holder.getContext(), item.link)
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItems(data: MutableList<MainIconModel>) {
        // The caller's list is stored by reference, not copied. notifyDataSetChanged then rebinds
        // every visible entry, since no finer change is reported.
        items = data
        notifyDataSetChanged()

    }
}
