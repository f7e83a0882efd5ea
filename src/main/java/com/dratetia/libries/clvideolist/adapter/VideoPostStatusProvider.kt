/*
 * Binds the status row under a post: an action view, the time of the like record, and a like
 * button whose count and selected state mirror a ReplyToMeModel. A tap goes through
 * StatusClickListener and the login check to toggleAdmire. That call asks the shared view model to
 * add or remove the like, plays an animation when adding, and updates the model and the view in
 * place. onLike is assigned in bindViewHolder, so toggleAdmire must not run before some row has
 * been bound.
 */
package com.dratetia.libries.clvideolist.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.dratetia.libraries.clcommunity.ui.detail.provider.forum.AdmireHolder
import com.dratetia.libraries.clcommunity.utils.NumberFormatter
import com.dratetia.libraries.clcommunity.utils.TimeFormatter
import com.dratetia.libraries.clcommunity.widget.permission.ActionView
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.playLikeAnimation
import com.dratetia.libries.clvideolist.R
import com.dratetia.libries.clvideolist.model.PostStatusModel
import com.dratetia.libries.clvideolist.vm.VideoReplyViewModel
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel
import com.dratetia.support.clutils.utils.DensityUtils
import cn.branonex.dratetia.ui.forum.utils.NumberUtils
import com.dratetia.support.clutils.utils.ViewUtils

class VideoPostStatusProvider(private val fragment: Fragment) : ItemProvider<PostStatusModel, VideoPostStatusProvider.Holder>() {

    /**
     * Reassigned on every bind. It plays the like animation over the fragment's root view.
     */
    lateinit var onLike: (view: View) -> Unit

    /**
     * Scoped to the fragment, so all rows of this provider share one view model instance.
     */
    internal val viewModel: VideoReplyViewModel = ViewModelProviders.of(fragment).get(VideoReplyViewModel::class.java)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.video_post_status, parent, false)
        return Holder(view)
    }

    override fun bindViewHolder(holder: Holder, model: PostStatusModel) {
        holder.actionView.bind(fragment, model.action)
        holder.timeView.text = TimeFormatter.formatTime(NumberUtils.parseLong(model.admire?.ctime))
        // Enlarges the like button's touch area by 10dp on three sides and 6dp on the remaining
        // one.
        ViewUtils.expandTouchArea(holder.admireView, DensityUtils.dip2px(10f), DensityUtils.dip2px(10f), DensityUtils.dip2px(10f), DensityUtils.dip2px(6f))
        holder.admireView.setOnClickListener(StatusClickListener(this, holder, model))
        onLike = {
            fragment.view?.run {
                // Skipped when the fragment has no view. The cast assumes the root view is a
                // ViewGroup.
                playLikeAnimation(this as ViewGroup, fragment.resources, it)
            }
        }

        model.admire?.run {
            updateAdmireView(this, holder.admireView)
            holder.admireView.visibility = View.VISIBLE
        } ?: run {
            holder.admireView.visibility = View.GONE
        }
    }

    // Flips the like state, adjusts the like count and refreshes the view.
    internal fun toggleAdmire(model: ReplyToMeModel?, viewModel: VideoReplyViewModel, view: TextView) {
        model?.run {
            if (this.admired == 0) {
                onLike.invoke(view)
                viewModel.submitReply(tid, pid)
            } else {
                viewModel.deleteReply(tid, pid)
            }
            // Assumes admired holds only 0 or 1, which this subtraction swaps.
            admired = 1 - admired
            // A null or non-numeric count is taken as 0, and the result never drops below 0. For
            // example, "5" becomes "6" after liking, and "0" stays "0" after unliking.
            admires = maxOf(0, (admires?.toIntOrNull() ?: 0) + if (admired == 1) 1 else -1).toString()
            updateAdmireView(this, view)
        }
    }

    private fun updateAdmireView(model: ReplyToMeModel, view: TextView) {
        view.text = NumberFormatter.formatCount(model.admires)
        view.isSelected = model.admired == 1
    }

    class Holder(itemView: View) : AdmireHolder(itemView) {
        val actionView: ActionView = itemView.findViewById(R.id.actionView)
        val timeView: TextView = itemView.findViewById(R.id.tvTime)
    }

}
