/*
 * Binds a question-style topic row with one image for a RecyclerView. convert hands the shared
 * question and answer parts to AskContentBinder, binds the manager button from
 * BaseManagerTopicAdapter, then sizes and loads the first image URL. The companion bindImage sets
 * the ImageView's layout params from the image's reported size before loading, so the row's height
 * is fixed before the picture arrives.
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
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.ImageUtils
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils
import com.facebook.drawee.view.SimpleDraweeView

open class AskGifProvider(fragment: Fragment) :
    BaseManagerTopicAdapter<MainTopicModel, AskGifProvider.ViewHolder>(fragment) {

    /**
     * Expects model.imgs to hold at least one URL, because only the first entry is passed to
     * bindImage.
     */
    override fun convert(holder: ViewHolder, model: MainTopicModel) {
        AskContentBinder.bindAnswer(holder, model)
        AskContentBinder.bindQuestion(holder, model, model.user)
        bindManagerButton(holder, model)
        bindImage(model.imgs[0], holder.ivPic)
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val screenWidth = ScreenUtils.getScreenWidth(parent.context)
        val margin = DensityUtils.dpToPxFloat(32f)
        return ViewHolder(
            CommunityUtils.inflate(parent, R.layout.clcom_row_classfiy_gif_ask)
        )
    }

    /**
     * Adds the single image view to the fields that AskContentHolder already looks up.
     */
    class ViewHolder(view: View) : AskContentHolder(view) {
        val ivPic: ImageView = itemView.findViewById(R.id.ivPic)
    }

    companion object {
        /**
         * Picks a size from the width and height that ImageUtils reports for the URL, writes it
         * back as layout params, then loads the URL. Take a 1080 px screen at density 3, so max is
         * 1080 - 90 = 990.
         */
        fun bindImage(url: String, ivPic: ImageView) {
            val lp = ivPic.layoutParams
            val imageInfo = ImageUtils.getImageSize(url)
            if (!imageInfo.isUnknown) {
                val w = imageInfo.width
                val h = imageInfo.height
                val max = ScreenUtils.getScreenWidth(ivPic.context) - DensityUtils.dpToPx(30f)
                val wScale = DensityUtils.dpToPx(w.toFloat())
                val hScale = DensityUtils.dpToPx(h.toFloat())
                // A 200x300 image has w < 990 and wScale = 600 < 990, so it becomes 600x900 px. A
                // 500x400 image has wScale = 1500, so it keeps its raw 500x400 pixel size.
                if (w < max) {
                    if (wScale < max) {
                        lp.width = wScale
                        lp.height = hScale
                    } else {
                        lp.width = w
                        lp.height = h
                    }
                } else {
                    // Wide images fill max and keep their aspect ratio. For example, 1200x800
                    // becomes 990 by 990 / 1200 * 800 = 660.
                    lp.width = max
                    lp.height = (max.toFloat() / w * h).toInt()
                }
                ivPic.layoutParams = lp
            } else {
                // With no known size, a fixed 100dp square is used.
                lp.width = DensityUtils.dpToPx(100f)
                lp.height = DensityUtils.dpToPx(100f)
                ivPic.layoutParams = lp
            }
            // Only a SimpleDraweeView can load from a URL; any other ImageView is cleared so it
            // does not keep a previous row's picture.
            if (ivPic is SimpleDraweeView) {
                ivPic.setImageURI(url)
            } else {
                ivPic.setImageDrawable(null)
            }
        }
    }
}
