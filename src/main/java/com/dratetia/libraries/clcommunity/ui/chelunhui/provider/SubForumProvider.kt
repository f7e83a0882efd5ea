/*
 * Binds one ForumModel to a forum list row and reports clicks to a SubForumAdapter.Callback
 * together with the clickSource given at construction. onCreateViewHolder inflates the row and
 * caches its views in the holder. bindViewHolder loads the resized picture, sets name, counts and
 * intro, toggles the verified icon and new flag, and restyles the row. Every branch writes both
 * its visible and hidden state, so recycled rows do not carry over the previous forum's icons or
 * flags.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.provider

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import cn.branonex.dratetia.model.forum.ForumModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.SubForumAdapter
import com.dratetia.libraries.clcommunity.utils.ImageDefaults
import com.dratetia.libraries.clcommunity.utils.NumberFormatter2
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.helper.ImageUrlHelper

/**
 * clickSource is passed unchanged to callback.onAction, so one provider class can serve lists that
 * report different sources.
 */
class SubForumProvider(callback: SubForumAdapter.Callback, clickSource: Int) :
    ItemProvider<ForumModel, SubForumProvider.ViewHolder>() {
    var callback: SubForumAdapter.Callback? = callback
        private set
    var clickSource: Int = clickSource
        private set

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.clcom_row_chelunbar_bar_item, parent, false);
        return ViewHolder(root);
    }

    override fun bindViewHolder(holder: ViewHolder, item: ForumModel) {
        val context = holder.itemView.context

        val builder = ImageRequest.Builder()
        // The picture URL is passed through ImageUrlHelper.resize with argument 4 before loading,
        // then cropped to the image view with a placeholder shown meanwhile.
        builder.url(ImageUrlHelper.resize(4, item.picture))
        builder.crop()
        builder.target(holder.image)
        builder.placeholder(ImageDefaults.placeholder)
        ImageLoader.load(context, builder.build())
        holder.title.text = item.name;
        holder.memberCount.text = "成员 ${NumberFormatter2.format(item.members)}"
        holder.topicCount.text = "今日话题 ${NumberFormatter2.format(item.all_posts)}"


        // TextUtils.isEmpty is true for both null and "", so either hides the description line
        // instead of showing an empty one.
        if (TextUtils.isEmpty(item.intro)) {
            holder.desc.visibility = View.GONE
        } else {
            holder.desc.visibility = View.VISIBLE
            holder.desc.text = item.intro
        }
        // auth 1 puts the verification icon at the right of the title with 3dp spacing; otherwise
        // both the drawable and padding are cleared for reuse.
        if (item.auth == 1) {
            holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.clcom_forum_renzhen_icon, 0)
            holder.title.compoundDrawablePadding = DensityUtils.dpToPx(3f)
        } else {
            holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            holder.title.compoundDrawablePadding = 0
        }
        // is_new is compared as the string "1", so null, "0" or any other value hides the flag.
        if ("1" == item.is_new) {
            holder.newFlag.visibility = View.VISIBLE
        } else {
            holder.newFlag.visibility = View.GONE
        }

        // The listener captures this bind's item, so the fid and name sent are those of the row as
        // currently bound.
        holder.itemView.setOnClickListener {
            callback?.onAction(item.fid, item.name, clickSource)
        }

        // Background and a 10dp padding on all four sides are reapplied on every bind.
        holder.row.setBackgroundResource(R.drawable.clcom_selector_list_item_white_gray)
        holder.row.setPadding(DensityUtils.dpToPx(10f), DensityUtils.dpToPx(10f), DensityUtils.dpToPx(10f), DensityUtils.dpToPx(10f))

    }

    /**
     * Views are found once when the holder is created and reused across binds.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val row: RelativeLayout = itemView.findViewById(R.id.row);
        private val officialFlag: ImageView = itemView.findViewById(R.id.row_bar_is_official);
        val newFlag: ImageView = itemView.findViewById(R.id.row_bar_new_flag);
        val image: ImageView = itemView.findViewById(R.id.bar_image)
        val title: TextView = itemView.findViewById(R.id.bar_title)
        val memberCount: TextView = itemView.findViewById(R.id.bar_member_count)
        val topicCount: TextView = itemView.findViewById(R.id.bar_topic_count)
        val desc: TextView = itemView.findViewById(R.id.bar_desc)
    }

}
