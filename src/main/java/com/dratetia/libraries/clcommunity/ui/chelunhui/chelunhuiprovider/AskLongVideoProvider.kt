/*
 * Binds a question-style topic row that shows either a video cover with a play button or a plain
 * image. After the shared ask parts and the manager button are bound, a non-empty video list
 * switches the row to cover mode; otherwise it falls back to the image list.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.BaseManagerTopicAdapter
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.PicLoader
import com.dratetia.libraries.clcommunity.utils.CommunityUtils

open class AskLongVideoProvider(fragment: Fragment) :
    BaseManagerTopicAdapter<MainTopicModel, AskLongVideoProvider.ViewHolder>(fragment) {

    override fun convert(holder: ViewHolder, model: MainTopicModel) {
        AskContentBinder.bindAnswer(holder, model)
        AskContentBinder.bindQuestion(holder, model, model.user)
        bindManagerButton(holder, model)
        val video = model.video
        // Both branches set clickability and play-button visibility, so a recycled holder never
        // keeps the other mode's state.
        if (video != null && video.isNotEmpty()) {
            holder.ivPic.isClickable = true
            PicLoader.loadVideoCover(CommunityUtils.getContext(holder), model, holder.ivPic)
            holder.playButton.visibility = View.VISIBLE
        } else {
            holder.ivPic.isClickable = false
            // A one-element array is spread into the vararg parameter, so only ivPic is filled
            // from model.imgs.
            PicLoader.loadImageUrlsDefault(
                model.imgs,
                *arrayOf(holder.ivPic)
            )
            holder.playButton.visibility = View.GONE
        }
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            CommunityUtils.inflate(parent, R.layout.clcom_row_classfiy_long_video_ask)
        )
    }

    class ViewHolder(view: View) : AskContentHolder(view) {
        val ivPic: ImageView = itemView.findViewById(R.id.ivPic)
        /**
         * The play overlay is looked up as a plain View because it is only shown or hidden here.
         */
        val playButton = itemView.findViewById<View>(R.id.short_video_control_start)
    }
}
