/*
 * Binds a classify topic row that shows one GIF or still image. convert fills the stats, text,
 * user and manage views through BaseClassifyProvider, then passes the first image URL to
 * bindImage. bindImage sets the view's layout params from the reported image size and loads the
 * URL into a SimpleDraweeView.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.ImageUtils
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils
import com.facebook.drawee.view.SimpleDraweeView

open class ClassifyGifProvider(fragment: Fragment) :
    BaseClassifyProvider<MainTopicModel, ClassifyGifProvider.ViewHolder>(fragment) {

    /**
     * Expects at least one entry in model.imgs; only the first is displayed.
     */
    override fun convert(holder: ViewHolder, model: MainTopicModel) {
        bindStats(holder, model, fragment.activity)
        bindContent(holder, model, model.user)
        bindManageButton(holder, model)
        bindImage(model.imgs[0], holder.ivPic)
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val screenWidth = ScreenUtils.getScreenWidth(parent.context)
        val margin = DensityUtils.dpToPxFloat(32f)
        return ViewHolder(
            CommunityUtils.inflate(parent, R.layout.clcom_row_classfiy_gif)
        )
    }

    class ViewHolder(view: View) : ClassifyContentHolder(view) {
        val ivPic: ImageView = itemView.findViewById(R.id.ivPic)
    }

    companion object {
        /**
         * Sizes the view from the image's shape rather than its exact ratio. With a 1080 px screen
         * at density 3, max is 990.
         */
        fun bindImage(url: String, ivPic: ImageView) {
            val lp = ivPic.layoutParams
            val imageInfo = ImageUtils.getImageSize(url)
            if (!imageInfo.isUnknown) {
                val w = imageInfo.width
                val h = imageInfo.height
                val max = ScreenUtils.getScreenWidth(ivPic.context) - DensityUtils.dpToPx(30f)
                val wScale = DensityUtils.dpToPx(w.toFloat())
                // Landscape images get a 16:9 box no wider than max. For example, 400x300 gives
                // wScale 1200, so w1 = 990, and the integer division gives 990 / 16 * 9 = 549.
                if (w > h) {
                    val w1 = Math.min(max, wScale)
                    val h1 = w1 / 16 * 9
                    lp.width = w1
                    lp.height = h1
                } else {
                    // Portrait and square images get a 2:3 box at 37.5% of max: 371.25 by 556.875,
                    // which becomes 371x556 after truncation.
                    val w1 = max * 0.375f
                    val h1 = w1 / 2 * 3
                    lp.width = w1.toInt()
                    lp.height = h1.toInt()
                }
                ivPic.layoutParams = lp
            } else {
                // An unknown size falls back to a 100dp square.
                lp.width = DensityUtils.dpToPx(100f)
                lp.height = DensityUtils.dpToPx(100f)
                ivPic.layoutParams = lp
            }
            // Any view that is not a SimpleDraweeView cannot load the URL, so it is cleared
            // instead.
            if (ivPic is SimpleDraweeView) {
                ivPic.setImageURI(url)
            } else {
                ivPic.setImageDrawable(null)
            }
        }
    }
}
