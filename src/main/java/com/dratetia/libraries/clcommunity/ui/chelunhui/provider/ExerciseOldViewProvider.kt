/*
 * Binds ExerciseItem entries into rows for past activities. Each row has an image anchored at the
 * top, an optional tag, a title, and a tap that opens the item's link. The title uses one line
 * when a tag is present and two when it is not, so rows keep a similar height. Tracking on tap
 * depends only on whether key was given; its value is not otherwise used.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.exercise.ExerciseItem
import com.dratetia.libraries.clcommunity.utils.ImageDefaults
import com.dratetia.libraries.clcommunity.utils.context
import com.dratetia.libraries.clcommunity.utils.openLink
import com.dratetia.libraries.clcommunity.utils.trackEvent
import com.dratetia.libraries.clui.annotation.ResourceName
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest

class ExerciseOldViewProvider(val key: String?) :
    ItemProvider<ExerciseItem, ExerciseOldViewProvider.ActivityOldHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ActivityOldHolder {
        return ActivityOldHolder(
            inflater.inflate(
                R.layout.clcom_exercise_old_item,
                parent,
                false
            )
        )
    }

    override fun bindViewHolder(holder: ActivityOldHolder, model: ExerciseItem) {

        // The request is configured in apply and then built once. TransformType.TOP together with
        // fitTopCenter keeps the top part of the picture visible.
        ImageLoader.displayImage(
            holder.context,
            ImageRequest.Builder().apply {
                url(model.pic)
                transform(4)
                transformType(ImageRequest.TransformType.TOP)
                into(holder.img)
                fitTopCenter()
                holderImage(ImageDefaults.PLACE_HOLDER)
            }.build()
        )

        // With a tag the title gets one line, without it two
        model.tags?.getOrNull(0)?.let {
            // Only the first tag is shown; any further tags are ignored.
            holder.tag.text = it.name
            holder.tag.visibility = View.VISIBLE
            // setLines returns Unit, which is non-null, so let always yields a value. The run
            // block therefore runs only when tags is null or empty.
            holder.title.setLines(1)
        } ?: run {
            holder.tag.visibility = View.GONE
            holder.title.setLines(2)
        }

        holder.title.text = model.title

        holder.itemView.setOnClickListener {
            // An empty link opens nothing, but the tracking below still fires.
            model.link.takeIf { it.isNotEmpty() }?.let { link ->
                openLink(it.context, link)
            }
            // The event is recorded whenever key is non-null, whether or not a link was opened.
            if (key != null) {
                trackEvent(it.context, "340_chelunhui_detail", "点击往期活动")
            }
        }
    }

    class ActivityOldHolder(itemView: View?) : BaseHolder(itemView) {
        @ResourceName("clcom_exercise_img")
        lateinit var img: ImageView

        @ResourceName("clcom_exercise_title")
        lateinit var title: TextView

        @ResourceName("clcom_exercise_tag")
        lateinit var tag: TextView
    }
}
