/*
 * Draws one forum in the horizontal recommendation list: a round icon, its name and a join toggle.
 * Tapping the row opens the forum's main area. A toggle tap flips the forum's isMember flag at
 * once, refreshes the row through a "join" payload, and sends a join or quit request. If that
 * request fails, returns an empty body or returns a code other than 1, restoreJoinState writes
 * back the previous flag and refreshes again. The payload bind redraws only the toggle, leaving
 * icon, name and click handlers as they were.
 */
package com.dratetia.libraries.clcommunity.ui.main.provider

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.extra.ActionState
import com.dratetia.libraries.clcommunity.model.response.ApiResponse
import com.dratetia.libraries.clcommunity.model.forum.ForumInfo
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumMainAreaActivity
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.support.image.ImageRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainChelunhuiRowProvider : ItemProvider<ForumInfo, MainChelunhuiRowProvider.ViewHolder>() {

    /**
     * isMember 1 shows the joined text, marks the toggle selected and drops the add icon. Every
     * other value counts as not joined and shows the add icon.
     */
    private fun bindJoinState(holder: ViewHolder, forum: ForumInfo) {
        holder.action.text = if (forum.isMember == 1) "已加入" else "加入"
        holder.action.isSelected = forum.isMember == 1
        holder.action.setCompoundDrawablesWithIntrinsicBounds(
                if (forum.isMember == 1) 0 else R.drawable.clcom_svg_main_forum_add_wrapper,
                0, 0, 0
        )
    }

    /**
     * Puts back the flag held before the tap. If the holder still has an adapter position, only
     * the toggle is refreshed; a position of -1 skips the refresh.
     */
    private fun restoreJoinState(holder: ViewHolder, forum: ForumInfo, isMember: Int) {
        forum.isMember = isMember
        val position = holder.adapterPosition
        if (position >= 0) {
            adapter.notifyItemChanged(position, "join")
        }
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.clcom_main_h_forum_layout, parent, false)
        return ViewHolder(itemView)
    }

    override fun bindViewHolder(holder: ViewHolder, forum: ForumInfo) {
        // The icon is loaded with a circle transform.
        CommunityUtils.loadImage(holder.icon, forum.picture, ImageRequest.ImageRequestBuilder().also { it.circle() })
        holder.name.text = forum.name
        bindJoinState(holder, forum)
        holder.action.setOnClickListener {
            CommunityUtils.trackClick(CommunityUtils.contextOf(holder),
                    "384_homepage",
                    "推荐车轮会_加入")
            // The local flag flips before the request is sent. The callbacks below restore it
            // when the request fails, so the shown state follows the server reply.
            if (forum.isMember == 1) {
                forum.isMember = 0
                // Quitting: any failure puts the flag back to 1, the joined state.
                CommunityUtils.api().quitForum(forum.fid).enqueue(object : Callback<ApiResponse> {
                    override fun onResponse(call: Call<ApiResponse>?, response: Response<ApiResponse>?) {
                        val body = response?.body()
                        if (body != null) {
                            if (body.code != 1) {
                                ActionState.ServerError(body.msg)
                                restoreJoinState(holder, forum, 1)
                            }
                        } else {
                            ActionState.EmptyResponse
                            restoreJoinState(holder, forum, 1)
                        }
                    }

                    override fun onFailure(call: Call<ApiResponse>?, throwable: Throwable?) {
                        ActionState.NetworkError
                        restoreJoinState(holder, forum, 1)
                    }
                })
            } else {
                forum.isMember = 1
                // Joining: any failure puts the flag back to 0, the not-joined state.
                CommunityUtils.api().joinForum(forum.fid).enqueue(object : Callback<ApiResponse> {
                    override fun onResponse(call: Call<ApiResponse>?, response: Response<ApiResponse>?) {
                        val body = response?.body()
                        if (body != null) {
                            if (body.code != 1) {
                                ActionState.ServerError(body.msg)
                                restoreJoinState(holder, forum, 0)
                            }
                        } else {
                            ActionState.EmptyResponse
                            restoreJoinState(holder, forum, 0)
                        }
                    }

                    override fun onFailure(call: Call<ApiResponse>?, throwable: Throwable?) {
                        ActionState.NetworkError
                        restoreJoinState(holder, forum, 0)
                    }
                })
            }
            // Runs right after the request is queued and before any reply, so the flipped state
            // shows at once; a failing reply redraws it later.
            adapter.notifyItemChanged(holder.adapterPosition, "join")
        }
        holder.itemView.setOnClickListener {
            CommunityUtils.trackClick(CommunityUtils.contextOf(holder),
                    "384_homepage",
                    "推荐车轮会_点击")
            val bundle = Bundle()
            // The forum page receives push_from set to "1".
            bundle.putString("push_from", "1")
            ForumMainAreaActivity.start(it.context, forum.fid, bundle)
        }
    }

    /**
     * Handles only the "join" payload and ignores any other. Nothing but the toggle is rebound, so
     * icon, name and listeners keep their last full bind.
     */
    override fun bindViewHolder(holder: ViewHolder, forum: ForumInfo, payloads: List<Any>) {
        payloads.forEach {
            when (it) {
                "join" -> {
                    bindJoinState(holder, forum)
                }
            }
        }
    }

    /**
     * Looks up the icon, name and toggle views once per holder.
     */
    class ViewHolder(itemView: View) : BaseHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.h_icon)
        val name: TextView = itemView.findViewById(R.id.h_name)
        val action: TextView = itemView.findViewById(R.id.h_action)
    }
}
