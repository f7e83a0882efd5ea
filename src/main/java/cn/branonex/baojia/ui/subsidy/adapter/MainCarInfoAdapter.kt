/*
 * Feeds the home-page hot-car list. setItems swaps in a new MainHotCarModel list and refreshes the
 * whole RecyclerView. Each row shows the title and, when carInfo is present, its image and an
 * optional tag.
 */
package cn.branonex.baojia.ui.subsidy.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.subsidy.MainHotCarModel
import cn.branonex.baojia.utils.inflate2
import cn.branonex.baojia.utils.showWithBuilder
import com.dratetia.support.image.ImageConfig

/**
 * 首页爆款车型适配器
 */
class MainCarInfoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<MainHotCarModel> = ArrayList()

    fun setItems(data: List<MainHotCarModel>){
        // The list reference is stored as given and every row is rebound, so later changes to that
        // list appear only after another refresh.
        items = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(items[position]){
            (holder as Holder).let { holder ->
                holder.nameView.text = title
                carInfo?.let {
                    holder.logoView.showWithBuilder(it.image, ImageConfig.Builder().placeholder(R.drawable.bj_car_type_holder))
                    // A null, empty or blank tag hides the tag view, so a recycled row does not
                    // show a stale tag.
                    if (it.tag.isNullOrBlank()){
                        holder.tagView.visibility = View.GONE
                    } else {
                        holder.tagView.visibility = View.VISIBLE
                        holder.tagView.text = it.tag
                    }
                }?.let {} ?: kotlin.run {
                    holder.logoView.setImageDrawable(null)
                    holder.tagView.visibility = View.GONE
                    holder.itemView.setOnClickListener(null)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Holder(parent.inflate2(R.layout.bj_row_car_info))
    }

    inner class Holder(view: View): RecyclerView.ViewHolder(view) {
        val nameView = view.findViewById<TextView>(R.id.tvCarName)
        val logoView = view.findViewById<ImageView>(R.id.ivCarLogo)
        val tagView = view.findViewById<TextView>(R.id.tvTag)
    }
}
