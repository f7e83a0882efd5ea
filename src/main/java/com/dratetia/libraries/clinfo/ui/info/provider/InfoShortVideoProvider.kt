/*
 * Binds a short-video feed item: title, a cover sized from the screen width, video length, forum
 * tag, comment count and an admire toggle. The provider fetches a CIBaseManagerViewModel scoped to
 * the given fragment, and the admire click calls into it. bindViewHolder fills the views and
 * attaches the click listeners each time a row is bound. bindAdmireState redraws the admire view
 * both at bind time and after each toggle, so the item's is_admire and admires fields are the
 * source of what is shown.
 */
package com.dratetia.libraries.clinfo.ui.info.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.model.info.InfoItem
import com.dratetia.libraries.clinfo.ui.detail.vm.CIBaseManagerViewModel
import com.dratetia.libraries.clinfo.ui.info.toptag.TopTagStyler
import com.dratetia.libraries.clinfo.utils.ClinfoUtils
import com.dratetia.libraries.clinfo.utils.CountFormatter
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clchelunhelper.action.ClHelperActionLauncher
import com.dratetia.support.clmedia.video.utils.VideoTimeFormatter
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils
import com.dratetia.support.clutils.utils.TouchAreaUtils
import com.facebook.drawee.view.SimpleDraweeView

/**
 * 短视频
 */
class InfoShortVideoProvider(fragment: Fragment) : ItemProvider<InfoItem, InfoShortVideoProvider.VH>() {
    /**
     * The view model is obtained from the fragment, so every row bound by this provider shares the
     * same instance.
     */
    private val viewModel: CIBaseManagerViewModel = ViewModelProviders.of(fragment).get(CIBaseManagerViewModel::class.java)
    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val coverImage: SimpleDraweeView = itemView.findViewById(R.id.image)
        val forumView: TextView = itemView.findViewById(R.id.tvForum)
        val commentView: TextView = itemView.findViewById(R.id.tvComment)
        val admireView: TextView = itemView.findViewById(R.id.tvAdmire)
        val videoTimeView: TextView = itemView.findViewById(R.id.video_time)
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): VH {
        val view = inflater.inflate(R.layout.clinfo_short_video_item, parent, false)
        return VH(view)
    }

    override fun bindViewHolder(holder: VH, item: InfoItem) {
        // A null or blank title falls back to the item's content, and to an empty string if that
        // is null too.
        var title = item.title
        if (title.isNullOrBlank()) {
            title = item.content
        }
        holder.titleView.text = title ?: ""
        // The cover width is 37.5% of the screen width less 32dp. For example, on a 1080px screen
        // where 32dp is 96px, (1080 - 96) * 0.375 = 369px.
        val size = holder.itemView.let { (ScreenUtils.getScreenWidth(it.context) - DensityUtils.dip2px(32f)) * .375f }
        //根据视频图片初始化宽高比
        (holder.coverImage.layoutParams as ConstraintLayout.LayoutParams).let {
            it.width = size.toInt()
            // A 2:3 ratio makes the height 1.5 times the width, so a 369px-wide cover is about
            // 553px tall.
            it.dimensionRatio = "2:3"
            holder.coverImage.layoutParams = it
        }
        //封面
        item.video?.getOrNull(0)?.apply {
            holder.coverImage.setImageURI(this.cover)
            //防止列表复用
            if (this.duration > 0) {
                holder.videoTimeView.visibility = View.VISIBLE
                // The duration is multiplied by 1000 before it is formatted. A duration of zero or
                // less hides the label.
                holder.videoTimeView.text = VideoTimeFormatter.formatDuration(this.duration * 1000)
            } else {
                holder.videoTimeView.visibility = View.GONE
            }
        } ?: kotlin.run {
            //防止列表复用
            holder.videoTimeView.visibility = View.GONE
        }
        //所属论坛
        holder.forumView.run {
            TopTagStyler.setTagStyle(this, item.cate_tag?.name ?: "")
        }
        bindAdmireState(holder, item)
        //评论数
        holder.commentView.run {
            text = CountFormatter.formatCountText(item.posts)
        }
        //点赞
        holder.admireView.run {
            // Widens the admire view's tap target by 10dp on three sides and 6dp on the fourth.
            TouchAreaUtils.expandTouchArea(this, DensityUtils.dip2px(10f), DensityUtils.dip2px(10f), DensityUtils.dip2px(10f), DensityUtils.dip2px(6f))
            setOnClickListener {
                // Items without a tid ignore admire taps.
                if (item.tid.isNullOrBlank()) {
                    return@setOnClickListener
                }
                ClHelperActionLauncher.launch(context) {
                    // The item's local state changes at once. An admired item has its count
                    // lowered (never below zero) and loadPosts is called; otherwise loadThread is
                    // called and the count goes up. The view is then redrawn from the new values.
                    if (item.is_admire == 1) {
                        if (item.admires > 0) {
                            item.admires -= 1
                        }
                        item.is_admire = 0
                        viewModel.loadPosts(item.tid ?: "")
                    } else {
                        viewModel.loadThread(item.tid ?: "")
                        item.admires += 1
                        item.is_admire = 1
                    }
                    bindAdmireState(holder, item)
                }
            }
        }
        //评论
        holder.commentView.let {
            TouchAreaUtils.expandTouchArea(it, DensityUtils.dip2px(10f), DensityUtils.dip2px(10f), DensityUtils.dip2px(6f), DensityUtils.dip2px(10f))
            it.setOnClickListener {
                //跳转到帖子详情
                var jumpUrl = item.link ?: ""
                // A link that already has a query string gets "&isPost=1" added, so "a?id=1"
                // becomes "a?id=1&isPost=1". A link without "?" is opened unchanged.
                jumpUrl = if (jumpUrl.contains("?")) {
                    jumpUrl + "&isPost=1"
                } else {
                    jumpUrl
                }
                ClinfoUtils.openUrl(it.context, jumpUrl)
            }
        }

        // A tap anywhere else on the row opens the item link without the extra parameter.
        holder.itemView.setOnClickListener {
            ClinfoUtils.openUrl(it.context, item.link ?: "")
        }
    }


    /**
     * The selected state marks whether the item is admired, and the text shows the formatted
     * admire count.
     */
    fun bindAdmireState(holder: VH, item: InfoItem) {
        holder.admireView.run {
            isSelected = item.is_admire == 1
            text = CountFormatter.formatCount(item.admires)
        }
    }
}
