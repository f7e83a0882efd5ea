/*
 * Pager adapter that shows the topics of the first FriendCircleData entry as a looping carousel,
 * reusing a fixed set of prebuilt page views whose tags hold FriendCircleHolder references.
 * getCount decides whether paging loops. instantiateItem picks a view and a topic by taking the
 * page position modulo their counts, fills the holder and wires clicks, and destroyItem only
 * detaches the view. A page click opens the topic detail screen by tid, and an avatar click goes
 * to the author's person center through courierClient.
 */
package com.dratetia.libraries.clcommunity.ui.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.dratetia.libraries.clcommunity.R
import cn.branonex.dratetia.model.UserInfo
import com.dratetia.libraries.clcommunity.model.friendcircle.FriendCircleData
import com.dratetia.libraries.clcommunity.model.friendcircle.FriendCircleItem
import com.dratetia.libraries.clcommunity.ui.detail.ForumSingleActivity
import cn.branonex.dratetia.ui.forum.utils.NumberUtils
import com.dratetia.libraries.clcommunity.utils.TimeFormatter
import com.dratetia.libraries.clcommunity.widget.text.TopicTextStyler
import com.dratetia.libraries.clui.image.user.PersonHeadImageView
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.support.courier.AppCourierClient

class MainFriendAdapter : PagerAdapter() {

    private var data: FriendCircleData<FriendCircleItem>? = null
    private lateinit var views: ArrayList<View>
    private lateinit var context: Context
    private var courierClient: AppCourierClient? = null

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    /**
     * Gives Int.MAX_VALUE, an effectively endless page count, when the first entry has two or more
     * topics, and 1 for one topic or an empty topic list. It gives 0 when data, its list or the
     * first entry's topic list is missing.
     */
    override fun getCount(): Int {
        val itemList = data?.data
        if (itemList != null && itemList.isNotEmpty() && itemList[0]?.topic != null) {
            // loop endlessly when there is more than one topic
            if (itemList[0]?.topic!!.size > 1)
                return Int.MAX_VALUE
            else
                return 1
        }
        return 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Views are recycled by index: with 4 views and 3 topics, position 7 uses view 7 % 4 = 3
        // and topic 7 % 3 = 1. Each view's tag must already be a FriendCircleHolder.
        val view = views[position % views.size]
        val holder = view?.tag as FriendCircleHolder
        view.let {
            val friendCircleItem = data?.data?.get(0)
            val userMap = friendCircleItem?.user
            if (friendCircleItem?.topic != null && friendCircleItem.topic!!.isNotEmpty()) {
                val item = friendCircleItem.topic!![position % friendCircleItem.topic!!.size]
                val userInfo = userMap?.get(item.uid)
                // Avatar and nick are set only when the user map has the topic's uid; otherwise
                // the recycled view keeps the ones it showed before.
                if (userMap != null && userMap.isNotEmpty() && userMap.get(item.uid) != null) {
                    holder.avatarView.displayAvatar(userInfo?.avatar, false)
                    holder.nickView.text = userInfo?.nick
                }
                holder.contentView.text = item.content
                holder.timeView.text = TimeFormatter.format(NumberUtils.toLong(item.ctime))
                holder.forumNameView.text = item.forum_name
                holder.postsView.text = item.posts
                TopicTextStyler.applyStyle(holder.contentView, item.type.toString(), item.good_answer)

            }
        }
        view.setOnClickListener {
            data?.let { data ->
                val item = data.data!![0]?.topic!![position % data.data!![0]?.topic!!.size]
                // When bit 0x4 of the topic type is set, a toast with the clcom_forum_is_delete
                // string is shown and the detail screen is not opened.
                if (item.type and 0x4 == 0x4) {
                    TipToast.showMessage(
                        context,
                        context.getResources().getString(R.string.clcom_forum_is_delete)
                    )
                    return@setOnClickListener
                }
                context.let {
                    val intent =
                        Intent(context, ForumSingleActivity::class.java)
                    intent.putExtra("tid", item.tid)
                    context.startActivity(intent)
                }
            }
        }
        holder.avatarView.setOnClickListener {
            data?.let { data ->
                val item = data.data!![0]?.topic!![position % data.data!![0]?.topic!!.size]
                val userInfo: UserInfo? = data.data!![0]?.user!![item.uid]
                // The call is skipped when courierClient is null.
                courierClient?.enterPersonCenter(context, userInfo?.uid)
            }

        }
        container.addView(view)
        return view
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so new topic
        // data reaches pages already on screen.
        return POSITION_NONE
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    class FriendCircleHolder {
        lateinit var avatarView: PersonHeadImageView
        lateinit var nickView: TextView
        lateinit var contentView: RichTextView
        lateinit var timeView: TextView
        lateinit var forumNameView: TextView
        lateinit var postsView: TextView

    }
}
