/*
 * Binds the header row of a sub-forum list from a SubForumHeadItem and routes header clicks to a
 * SubForumAdapter.Callback. onCreateViewHolder inflates the header layout and caches its views in
 * the holder. bindViewHolder loads the forum picture with a placeholder and fills the name,
 * formatted member and topic counts, and intro, all taken from forumHeadModel.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.chelunhui.SubForumHeadItem
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.SubForumAdapter
import com.dratetia.libraries.clcommunity.utils.ImageDefaults
import com.dratetia.libraries.clcommunity.utils.NumberFormatter2
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest

/**
 * The callback passed in is non-null, but it is kept in a nullable property with a private setter,
 * so calls go through a safe call.
 */
class SubForumHeadProvider(callback: SubForumAdapter.Callback) :
    ItemProvider<SubForumHeadItem, SubForumHeadProvider.ViewHolder>() {
    var callback: SubForumAdapter.Callback? = callback
        private set

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.clcom_include_hostforum_headview, parent, false)
        return ViewHolder(root)
    }

    override fun bindViewHolder(holder: ViewHolder, item: SubForumHeadItem) {
        // When forumHeadModel is null, no view is written, so a recycled holder keeps the previous
        // header's text and image.
        item.forumHeadModel?.let {
            val context = holder.itemView.context
            val builder = ImageRequest.Builder()
            builder.url(it.picture)
            builder.target(holder.image)
            builder.placeholder(ImageDefaults.placeholder)
            ImageLoader.load(context, builder.build())

            holder.title.text = it.name
            holder.memberCount.text = "成员 ${NumberFormatter2.format(it.members)}"
            holder.topicCount.text = "今日话题 ${NumberFormatter2.format(it.all_posts)}"
            holder.desc.text = it.intro
        }

        // The model is read again at click time and the action is always reported with source 1;
        // with no model the click does nothing.
        holder.itemView.setOnClickListener {
            item.forumHeadModel?.let { forumModel ->
                callback?.onAction(forumModel.fid, forumModel.name, 1)
            }
        }
    }

    /**
     * Views are looked up once per holder; each as-cast throws if the id is absent from the layout
     * or has another view type.
     */
    class ViewHolder(headView: View) : RecyclerView.ViewHolder(headView) {
        val image = headView.findViewById(R.id.bar_image) as ImageView
        val title = headView.findViewById(R.id.bar_title) as TextView
        val desc = headView.findViewById(R.id.bar_desc) as TextView
        val memberCount = headView.findViewById(R.id.bar_member_count) as TextView
        val topicCount = headView.findViewById(R.id.bar_topic_count) as TextView
    }
}
