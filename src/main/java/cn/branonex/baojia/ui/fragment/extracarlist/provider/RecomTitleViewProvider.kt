/*
 * Renders a recommendation section heading with a title and an optional tappable subtitle.
 * createViewHolder inflates the row and caches both TextViews. bindViewHolder sets the title and,
 * only when a subtitle is present, shows it with a tap that logs statText and routes to jumpUrl.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.utils.UrlRouter
import com.dratetia.libraries.clui.multitype.ItemProvider

/**
 * 推荐的标题
 */
class RecomTitleViewProvider : ItemProvider<RecomTitleViewProvider.RecomTitleItem, RecomTitleViewProvider.ViewHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecomTitleViewProvider.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bj_item_recom_title, parent, false)
        return RecomTitleViewProvider.ViewHolder(view)
    }

    override fun bindViewHolder(holder: ViewHolder, it: RecomTitleItem) {
        holder.titleView.text = it.title
        // The check is true for a null subtitle (null != false) and for "" (true != false), so
        // both hide the subtitle. A subtitle such as "More" gives false and is shown.
        if (it.subTitle?.isEmpty() != false) {
            holder.subTitleView.visibility = View.GONE
        } else {
            holder.subTitleView.text = it.subTitle
            // Inside this listener, it still means the bound RecomTitleItem, since the lambda
            // names its own parameter view.
            holder.subTitleView.setOnClickListener { view ->
                EventTracker.logEventValue(view.context, "", it.statText)
                UrlRouter.route(view.context, it.jumpUrl, null)
            }
            holder.subTitleView.visibility = View.VISIBLE
        }
    }

    /**
     * All fields may be null; only subTitle decides whether the subtitle row and its tap exist.
     */
    class RecomTitleItem(val title: String?, val subTitle: String?, val jumpUrl: String?, val statText: String?)

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView = itemView.findViewById<TextView>(R.id.title_view)
        val subTitleView = itemView.findViewById<TextView>(R.id.subtitle_view)
    }
}
