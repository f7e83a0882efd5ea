/*
 * Renders a topic row with up to three thumbnails side by side, then runs the base provider's
 * stats, content and manage-button binding. The images are loaded first, and then the third slot
 * is shown or hidden based on how many images there are.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.PicLoader
import com.dratetia.libraries.clcommunity.utils.contextOf
import com.dratetia.libraries.clcommunity.utils.inflate
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils

class ClassifyMultiImgProvider(fragment: Fragment) : BaseClassifyProvider<MainTopicModel, ClassifyMultiImgProvider.ViewHolder>(fragment) {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.clcom_row_classfiy_muti_imgs))
    }

    override fun bindViewHolder(holder: ViewHolder, model: MainTopicModel) {
        // Each thumbnail gets a third of the screen width minus 48dp. For example, at 1080px and
        // density 3: (1080 - 144) / 3 = 312px.
        var w_i = (ScreenUtils.getScreenWidth(holder.contextOf()) - DensityUtils.dip2px(48f)) / 3f
        PicLoader.loadImageUrls(model.imgs, w_i, *arrayOf(holder.firstPic, holder.secondPic, holder.thirdPic))
        // INVISIBLE rather than GONE keeps the empty third slot's space, so the first two
        // thumbnails keep their width and position. It is also made unclickable so the blank area
        // does not react to taps.
        if (model.imgs.size > 2) {
            holder.thirdPic.visibility = View.VISIBLE
            holder.thirdPic.isClickable = true
        } else {
            holder.thirdPic.visibility = View.INVISIBLE
            holder.thirdPic.isClickable = false
        }

        // fragment.activity is passed as is; it is null while the fragment is not attached.
        bindStats(holder, model, fragment.activity)
        bindContent(holder, model, model.user)
        bindManageButton(holder, model)
    }

    class ViewHolder(itemView: View) : ClassifyContentHolder(itemView) {
        val firstPic: ImageView = itemView.findViewById(R.id.ivPic)
        val secondPic: ImageView = itemView.findViewById(R.id.ivPic1)
        val thirdPic: ImageView = itemView.findViewById(R.id.ivPic2)
    }
}
