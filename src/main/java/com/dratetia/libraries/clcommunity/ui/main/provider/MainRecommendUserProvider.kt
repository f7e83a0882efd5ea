/*
 * Shows a titled, horizontally scrolling row of recommended users inside the main list. On the
 * first bind of a holder it installs a horizontal layout manager, a private adapter and an item
 * decoration; every bind then passes the model's users and title to that holder. The private
 * adapter registers the row provider for TopicUser, so that provider draws each user. Payload
 * binds skip the full rebind and forward Pair payloads only to the inner items whose uid matches
 * the pair's first value.
 */
package com.dratetia.libraries.clcommunity.ui.main.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.util.Pair
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.forum.TopicUser
import com.dratetia.libraries.clcommunity.model.main.MainRecommendUserModel
import com.dratetia.libraries.clcommunity.ui.main.util.HForumItemDecoration
import com.dratetia.libraries.clcommunity.utils.contextOf
import com.dratetia.libraries.clcommunity.utils.inflate
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter

class MainRecommendUserProvider :
    ItemProvider<MainRecommendUserModel, MainRecommendUserProvider.ViewHolder>() {

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): MainRecommendUserProvider.ViewHolder {
        return ViewHolder(parent.inflate(R.layout.clcom_row_main_chelunhui))
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        model: MainRecommendUserModel
    ) {
        var adapter = holder.contentView.adapter
        // The close icon is hidden on every full bind.
        holder.closeView.visibility = View.GONE
        // Setup runs once per holder; running it again would stack another item decoration on the
        // same RecyclerView.
        if (adapter == null) {
            adapter = RecommendUserAdapter()
            holder.contentView.layoutManager =
                LinearLayoutManager(holder.contextOf(), RecyclerView.HORIZONTAL, false)
            holder.contentView.adapter = adapter
            holder.contentView.addItemDecoration(HForumItemDecoration())
        }
        (adapter as RecommendUserAdapter).setUsers(model.users)
        holder.titleView.text = model.title
    }

    override fun bindViewHolder(
        holder: MainRecommendUserProvider.ViewHolder,
        model: MainRecommendUserModel,
        payloads: MutableList<Any>
    ) {
        // Example: a Pair whose first value is a user's uid and whose second is a follow state
        // becomes a partial change at each matching inner position, and other users are left
        // untouched.
        payloads.forEach { o ->
            if (o is Pair<*, *>) {
                val adapter = holder.contentView.adapter as? RecommendUserAdapter
                val count = adapter?.itemCount ?: 0
                for (i in 0 until count) {
                    val t = adapter?.getItem(i) as? TopicUser
                    // A null uid on both sides also counts as a match, because Kotlin's == treats
                    // two nulls as equal.
                    if (o.first as String? == t?.uid) {
                        adapter?.notifyItemChanged(i, o)
                    }
                }
            }
        }
    }

    class ViewHolder : RecyclerView.ViewHolder {
        val titleView: TextView
        val closeView: ImageView
        val contentView: RecyclerView

        constructor(itemView: View) : super(itemView) {
            titleView = itemView.findViewById(R.id.tvTitle)
            closeView = itemView.findViewById(R.id.ivClose)
            contentView = itemView.findViewById(R.id.recyclerContent)
        }

    }

    private class RecommendUserAdapter : MultiTypeAdapter() {

        private var users: List<TopicUser> = ArrayList()

        init {
            register(TopicUser::class.java, MainRecommendUserRowProvider())
        }

        /**
         * A null list is ignored, so the previous users stay instead of being cleared.
         */
        fun setUsers(users: List<TopicUser>?) {
            if (users == null) {
                return
            }
            this.users = users
            notifyDataSetChanged()
        }

        override fun getItem(position: Int): Any {
            return users[position]
        }

        override fun getItemCount(): Int {
            return users.size
        }
    }
}
