package cn.branonex.baojia.ui.fragment.follow.provider

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clui.multitype.ItemProvider

/**
 * The row shown in place of an empty list: type 0 for no followed series, any other type (the
 * history list uses 5) for no series looked at yet.
 */
class FollowCarNoDataViewProvider : ItemProvider<FollowCarNoDataViewProvider.NoDataItem, FollowCarNoDataViewProvider.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val text = TextView(parent.context)
        val pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, parent.resources.displayMetrics).toInt()
        text.gravity = Gravity.CENTER
        text.setPadding(0, pad, 0, pad)
        text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(text)
    }

    override fun bindViewHolder(holder: ViewHolder, item: NoDataItem) {
        holder.text.text = if (item.type == 0) "还没有关注的车系" else "还没有浏览过的车系"
    }

    class NoDataItem(val type: Int)

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)
}
