/*
 * Binds the recommended-forum card in the outer list: a title, an optional close button, and a
 * horizontal list of forums drawn by MainChelunhuiRowProvider through the nested ForumAdapter. The
 * nested adapter, its layout manager and its item decoration are created on a holder's first bind
 * and reused whenever that holder is bound again. Tapping close logs a click. When the outer
 * adapter is an AnyAdapter, the tap also removes this model from it.
 */
package com.dratetia.libraries.clcommunity.ui.main.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.forum.ForumInfo
import com.dratetia.libraries.clcommunity.model.main.MainChelunhuiModel
import com.dratetia.libraries.clcommunity.ui.adapter.AnyAdapter
import com.dratetia.libraries.clcommunity.ui.main.util.HForumItemDecoration
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter

class MainChelunhuiProvider(val key: String?) : ItemProvider<MainChelunhuiModel, MainChelunhuiProvider.ViewHolder>() {

    /**
     * Without a key, the close click is logged under "384_homepage".
     */
    constructor() : this(null)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(CommunityUtils.inflate(parent, R.layout.clcom_row_main_chelunhui))
    }

    override fun bindViewHolder(holder: ViewHolder, model: MainChelunhuiModel) {
        // Creating the adapter only when the recycler has none keeps each rebind from adding
        // another item decoration.
        val adapter = holder.recycler.adapter
                ?: ForumAdapter().also { adapter ->
                    holder.recycler.layoutManager = LinearLayoutManager(CommunityUtils.contextOf(holder), LinearLayoutManager.HORIZONTAL, false)
                    holder.recycler.adapter = adapter
                    holder.recycler.addItemDecoration(HForumItemDecoration())
                }
        (adapter as ForumAdapter).setForums(model.forums)
        holder.title.text = model.title

        holder.closeButton.visibility = if (model.close_button == 1) View.VISIBLE else View.GONE
        holder.closeButton.setOnClickListener {
            CommunityUtils.trackClick(CommunityUtils.contextOf(holder),
                    this@MainChelunhuiProvider.key ?: "384_homepage",
                    "推荐车轮会“x”")
            this@MainChelunhuiProvider.adapter.let {
                if (it is AnyAdapter)
                    // Uses the holder's position at click time, not at bind time.
                    it.removeItem(model, holder.adapterPosition)
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tvTitle)
        val closeButton: ImageView = view.findViewById(R.id.ivClose)
        val recycler: RecyclerView = view.findViewById(R.id.recyclerContent)
    }

    private class ForumAdapter : MultiTypeAdapter() {
        private var forums: List<ForumInfo> = ArrayList()

        init {
            register(ForumInfo::class.java, MainChelunhuiRowProvider())
        }

        fun setForums(forums: List<ForumInfo>?) {
            if (forums != null) {
                // Keeps the given list by reference rather than copying it.
                this.forums = forums
                notifyDataSetChanged()
            }
        }

        override fun getItem(pos: Int): Any {
            return forums[pos]
        }

        override fun getItemCount(): Int {
            return forums.size
        }
    }
}
