/*
 * Binds a question-style topic row with up to three thumbnails side by side. convert computes one
 * tile width from the screen, lets PicLoader fill the three image views, and hides the tiles that
 * have no image. It then binds the shared ask content and the manager button.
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
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils

open class AskMultiImgProvider(fragment: Fragment) :
    BaseManagerTopicAdapter<MainTopicModel, AskMultiImgProvider.ViewHolder>(fragment) {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            CommunityUtils.inflate(parent, R.layout.clcom_row_classfiy_muti_imgs_ask)
        )
    }

    override fun convert(holder: ViewHolder, model: MainTopicModel) {
        // Three tiles share the screen width minus 48dp. On a 1080 px screen at density 3 that is
        // (1080 - 144) / 3 = 312 px each.
        val itemWidth =
            (ScreenUtils.getScreenWidth(CommunityUtils.getContext(holder)) - DensityUtils.dpToPx(
                48f
            )) / 3f
        PicLoader.loadImageUrls(model.imgs, itemWidth, holder.ivPic, holder.ivPic1, holder.ivPic2)
        val imageList = holder.images
        // A null image list counts as zero, which leaves all three tiles invisible.
        var visibleCount = if (model.imgs != null) model.imgs.size else 0
        for (i in imageList.indices) {
            // INVISIBLE keeps the empty tiles' space, so the images present keep their column
            // positions; with two images, only ivPic2 is hidden.
            imageList[i].visibility = if (visibleCount > i) View.VISIBLE else View.INVISIBLE
        }
        AskContentBinder.bindAnswer(holder, model)
        AskContentBinder.bindQuestion(holder, model, model.user)
        bindManagerButton(holder, model)
    }

    class ViewHolder(itemView: View) : AskContentHolder(itemView) {
        val ivPic: ImageView = itemView.findViewById(R.id.ivPic)
        val ivPic1: ImageView = itemView.findViewById(R.id.ivPic1)
        val ivPic2: ImageView = itemView.findViewById(R.id.ivPic2)
        /**
         * Keeps the same order as the loader arguments, so index i matches the i-th URL in
         * model.imgs.
         */
        val images = arrayOf(ivPic, ivPic1, ivPic2)
    }
}
