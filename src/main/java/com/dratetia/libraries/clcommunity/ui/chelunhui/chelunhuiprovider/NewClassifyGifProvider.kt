/*
 * Renders a recommended topic row with one GIF image. Binding runs the shared forum-action and
 * topic-card helpers, then passes the first image URL to loadGif. loadGif reads the image size
 * from the URL with ImageUtils.imageSize. It picks a landscape box, a portrait box or a 100dp
 * square, and writes that into the view's layout params. It loads the URL only when the view is a
 * SimpleDraweeView.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.utils.ImageUtils
import com.dratetia.libraries.clcommunity.utils.inflate
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils
import com.facebook.drawee.view.SimpleDraweeView
import kotlin.math.min

open class NewClassifyGifProvider(private val activity: FragmentActivity?,
                                  statKey: String?) : BaseTopicProvider<MainTopicModel, NewClassifyGifProvider.ViewHolder>(statKey) {

    constructor(activity: FragmentActivity?) : this(activity, "384_homepage")

    override fun bindViewHolder(holder: ViewHolder, model: MainTopicModel) {
        TopicCardHelper.bindForumActions(holder, model, sourceTag, this, activity)
        TopicCardHelper.bindTopicCard(holder, model, model.user, sourceTag, this)
        // Requires at least one image; index 0 is read without a check.
        GifImageHelper.loadGif(model.imgs[0], holder.picture)
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        ScreenUtils.getScreenWidth(parent.context) - DensityUtils.sp2px(30f)
        return ViewHolder(parent.inflate(R.layout.clcom_row_classfiy_gif_reco))
    }

    open class ViewHolder(view: View) : RecommendContentHolder(view) {
        val picture: ImageView = itemView.findViewById(R.id.ivPic)
        private val playControl: View? = itemView.findViewById(R.id.short_video_control_start)
    }

    companion object GifImageHelper {
        fun loadGif(url: String, ivPic: ImageView) {
            // If no size can be read, the else branch uses a fixed 100dp square.
            val size = ImageUtils.imageSize(url)
            if (!size.isEmpty()) {
                val imgWidth = size.width
                val imgHeight = size.height
                val layoutParams = ivPic.layoutParams
                val maxWidth = ScreenUtils.getScreenWidth(ivPic.context) - DensityUtils.dip2px(30f)
                //可以按原比例显示
                val i = DensityUtils.dip2px(imgWidth.toFloat())
                // Width equal to height falls into the portrait branch.
                if (imgWidth > imgHeight) {
                    //横版
                    val width = min(maxWidth, i)
                    // The division happens first, in integers. For example, maxWidth 990: 990 / 16
                    // = 61, so the height is 549.
                    val height = width / 16 * 9
                    layoutParams.width = width
                    layoutParams.height = height
                } else {
                    //竖版
                    val width = maxWidth * 0.375f
                    layoutParams.width = width.toInt()
                    layoutParams.height = (width / 2 * 3).toInt()
                }
                ivPic.layoutParams = layoutParams
            } else {
                val layoutParams = ivPic.layoutParams
                layoutParams.width = DensityUtils.dip2px(100f)
                layoutParams.height = DensityUtils.dip2px(100f)
                ivPic.layoutParams = layoutParams
            }
            // Other ImageView types get their drawable cleared and no URL loaded.
            if (ivPic is SimpleDraweeView) {
                ivPic.setImageURI(url)
            } else {
                ivPic.setImageDrawable(null)
            }
        }
    }
}
