/*
 * Binds an ExerciseItem to an inflated exercise row: title rendered from HTML, a cropped rounded
 * picture, a status icon with participant count and time, and an official/user type icon.
 * onCreateViewHolder inflates the row and creates the holder, and bindViewHolder then fills every
 * field from the bean and installs a click listener that opens the bean's link and, when a key was
 * supplied, records a tracking event. All per-row state lives in the holder, so each bind rewrites
 * the views it touches.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.provider

import android.annotation.SuppressLint
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.exercise.ExerciseItem
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clui.annotation.ResourceName
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest

/**
 * key is only tested for null: any non-null value, even an empty string, makes clicks send the
 * tracking event.
 */
class ExerciseViewProvider(val key: String?) : ItemProvider<ExerciseItem, ExerciseViewProvider.ViewHolder>() {

    public override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.clcom_row_hot_exercise, parent, false)
        return ViewHolder(root)
    }

    @SuppressLint("SetTextI18n")
    public override fun bindViewHolder(viewHolder: ViewHolder, bean: ExerciseItem) {
        // Html.fromHtml parses markup in the title, so tags in bean.title become spans rather than
        // literal text.
        viewHolder.hotDesc.text = Html.fromHtml(bean.title)
        CommunityUtils.loadImage(viewHolder.hotImg, bean.pic)
        val context = CommunityUtils.getContext(viewHolder)
        // Builds a request that crops the picture to the view, rounds its corners with radius 4
        // and targets hotImg.
        val builder = ImageRequest.Builder()
        builder.url(bean.pic)
        builder.crop()
        builder.radius(4)
        builder.target(viewHolder.hotImg)
        ImageLoader.load(context, builder.build())


        // The listener is replaced on every bind, so a recycled holder always acts on the bean it
        // is currently showing.
        viewHolder.itemView.setOnClickListener { v ->
            // Only open the link when it is not empty
            bean.link.takeIf { link -> link.isNotEmpty() }?.let { link ->
                CommunityUtils.openLink(v.context, link)
            }
            if (key != null) {
                CommunityUtils.trackEvent(v.context, "340_chelunhui_detail", "点击活动")
            }
        }

        // The when both adjusts the count and time views and yields the drawable id, e.g. status 2
        // shows the count and the in-progress icon, status 1 hides the count, and 0 or 3 show the
        // finished icon.
        viewHolder.statusImg.setImageResource(
                when (bean.status) {
                    2 -> {
                        viewHolder.num.text = "参与人数  ${bean.num}"
                        viewHolder.num.visibility = View.VISIBLE
                        viewHolder.time.text = bean.time
                        R.drawable.clcom_act_ing_icon
                    }
                    1 -> {
                        viewHolder.num.visibility = View.GONE
                        viewHolder.time.text = bean.time
                        R.drawable.clcom_act_pre_icon
                    }
                    0, 3 -> {
                        viewHolder.num.text = "参与人数  ${bean.num}"
                        viewHolder.num.visibility = View.VISIBLE
                        viewHolder.time.text = bean.time
                        R.drawable.clcom_act_over_icon
                    }
                    else -> {
                        // Any other status yields resource id 0, which sets no icon.
                        0
                    }
                }
        )

        // Only -1 hides the status view, so an unmatched status such as 5 keeps it visible but
        // empty.
        if (bean.status == -1) {
            viewHolder.statusImg.visibility = View.GONE
        } else {
            viewHolder.statusImg.visibility = View.VISIBLE
        }

        viewHolder.type.setImageResource(
                if (bean.type == 0) {
                    R.drawable.clcom_exercise_official
                } else {
                    R.drawable.clcom_exercise_user
                }
        )
    }

    /**
     * Holder fields are lateinit and tagged with ResourceName; reading one before it has been
     * assigned throws UninitializedPropertyAccessException.
     */
    class ViewHolder(itemView: View) : BaseHolder(itemView) {
        @ResourceName("hot_img")
        lateinit var hotImg: ImageView
        @ResourceName("hot_desc")
        lateinit var hotDesc: RichTextView
        @ResourceName("clcom_act_status")
        lateinit var statusImg: ImageView
        @ResourceName("clcom_act_num")
        lateinit var num: TextView
        @ResourceName("clcom_act_time")
        lateinit var time: TextView
        @ResourceName("clcom_type_img")
        lateinit var type: ImageView
    }

}
