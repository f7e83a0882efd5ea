/*
 * Renders a recommended topic row with up to three thumbnails. It loads the images into three
 * slots, then shows each slot only if an image exists for it. Last, it runs the shared
 * forum-action and topic-card helpers.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.PicLoader
import com.dratetia.libraries.clcommunity.utils.contextOf
import com.dratetia.libraries.clcommunity.utils.inflate
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils

open class NewClassifyMultiImgProvider(private val activity: FragmentActivity?, statKey: String?) :
    BaseTopicProvider<MainTopicModel, NewClassifyMultiImgProvider.ViewHolder>(statKey) {

    constructor(activity: FragmentActivity?) : this(activity, "384_homepage")

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.clcom_row_classfiy_muti_imgs_reco))
    }

    override fun bindViewHolder(holder: ViewHolder, model: MainTopicModel) {
        // Each thumbnail gets a third of the screen width minus 48dp. For example, at 1080px and
        // density 3 this is 312px.
        var w_i = (ScreenUtils.getScreenWidth(holder.contextOf()) - DensityUtils.dip2px(48f)) / 3f
        PicLoader.loadImageUrls(
            model.imgs,
            w_i,
            *arrayOf(holder.firstPic, holder.secondPic, holder.thirdPic)
        )
        // Null imgs counts as 0, so all slots become invisible.
        val count = model.imgs?.size ?: 0
        for (i in holder.pics.indices) {
            // For example, a count of 2 leaves slots 0 and 1 visible and slot 2 invisible.
            // INVISIBLE keeps the spacing.
            holder.pics[i].visibility = if (count > i) View.VISIBLE else View.INVISIBLE
        }

        TopicCardHelper.bindForumActions(holder, model, sourceTag, this, activity)
        TopicCardHelper.bindTopicCard(holder, model, model.user, sourceTag, this)
    }

    class ViewHolder(itemView: View) : RecommendContentHolder(itemView) {
        val firstPic: ImageView = itemView.findViewById(R.id.ivPic)
        val secondPic: ImageView = itemView.findViewById(R.id.ivPic1)
        val thirdPic: ImageView = itemView.findViewById(R.id.ivPic2)

        /**
         * Built from the three fields in order, and declared after them because property
         * initializers run top to bottom.
         */
        val pics = arrayOf(firstPic, secondPic, thirdPic)
    }
}
