/*
 * Binds each car series (BarInfo) into a list row that shows its name and logo, and decides what a
 * tap does. A series whose forum_count is exactly "1" goes straight to its forum: with viewType 1
 * it opens ForumMainAreaActivity, and with any other viewType it posts a ForumFollowEvent on the
 * default EventBus. Every other series is handed to the click callback. Both viewType and click
 * are fixed at construction, so every row bound by one instance follows the same routing.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.event.ForumFollowEvent
import com.dratetia.libraries.clcommunity.model.chelunhui.BarInfo
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumMainAreaActivity
import com.dratetia.libraries.clcommunity.utils.ImageDefaults
import com.dratetia.libraries.clcommunity.utils.context
import com.dratetia.libraries.clcommunity.utils.loadImage
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.image.ImageRequest

import org.greenrobot.eventbus.EventBus

class CircleCarSeriesProvider(
    val viewType: Int,
    val click: (BarInfo) -> Unit
) : ItemProvider<BarInfo, CircleCarSeriesProvider.Holder>() {

    /**
     * The inflater argument is ignored and the row is inflated from the parent's context.
     * attachToRoot is false because RecyclerView attaches the view itself.
     */
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        Holder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_circle_car_series, parent, false)
        )

    override fun bindViewHolder(holder: Holder, model: BarInfo) {

        holder.title.text = model.name

        loadImage(
            holder.logo,
            model.pic,
            ImageRequest.Builder().holderImage(ImageDefaults.PLACE_HOLDER)
        )

        // The listener is replaced on every bind, so a recycled holder always acts on the model it
        // is currently showing.
        holder.itemView.setOnClickListener {

            // A series with a single forum is opened directly, otherwise the caller handles it
            if (model.forum_count == "1") {

                // viewType only matters in the single-forum case. The value 1 navigates directly,
                // and any other value leaves the reaction to EventBus subscribers.
                if (viewType == 1) {
                    ForumMainAreaActivity.starter.launch(
                        holder.context,
                        model.fid,
                        model.name
                    )
                } else {
                    EventBus.getDefault()
                        .post(
                            ForumFollowEvent(
                                model.fid,
                                model.name
                            )
                        )
                }
            } else {
                // This is a string comparison, so a null count, "0", "2" or "01" all reach the
                // callback.
                click.invoke(model)
            }
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tvTitle)
        val logo: ImageView = itemView.findViewById(R.id.ivLogo)
    }
}
