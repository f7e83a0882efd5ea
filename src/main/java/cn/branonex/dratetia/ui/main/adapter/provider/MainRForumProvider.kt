/*
 * Shows a forum entry as an icon and a name, in an item sized so that four items span the screen
 * width minus a fixed margin. The holder sets its own width once, when it is created.
 * bindViewHolder then loads the icon through ImageLoader with a placeholder and sets the name. A
 * tap logs a tracking event and then opens the forum area by fid and name.
 */
package cn.branonex.dratetia.ui.main.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.app.EventTracker
import cn.branonex.dratetia.courier.CommunityCourier
import cn.branonex.dratetia.model.forum.CircleForumModel
import com.dratetia.libraries.clcommunity.utils.ImageDefaults
import cn.branonex.common.annotation.ResourceId
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils

class MainRForumProvider: ItemProvider<CircleForumModel, MainRForumProvider.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_main_r_forum, parent, false)
        return ViewHolder(view)
    }

    override fun bindViewHolder(holder: ViewHolder, c: CircleForumModel) {
        holder.itemView.apply {
            // The request is started with the item view's context and draws into holder.icon. The
            // placeholder is shown until the picture URI loads.
            ImageLoader.loadImage(
                    context,
                    ImageRequest.ImageRequestBuilder()
                            .setUri(c.picture)
                            .into(holder.icon)
                            .setRoundRadius(4)
                            .setIsCircle()
                            .setPlaceHolderDrawable(ImageDefaults.placeholderDrawable)
                            .build()
            )
        }
        holder.name.text = c.name
        holder.itemView.setOnClickListener(ForumEnterClickListener(c))
    }

    inner class ViewHolder(view: View) : BaseHolder(view) {
        @ResourceId(R.id.wheel_img)
        lateinit var icon: ImageView
        @ResourceId(R.id.wheel_name)
        lateinit var name: TextView

        init {
            // For example, on a 1080 px screen where 120 dp converts to 360 px, each item is (1080
            // - 360) / 4 = 180 px wide. toInt drops any fraction.
            val itemLayoutParams = itemView.layoutParams
            // four items share the screen width
            val itemWidth = (ScreenUtils.getScreenWidth(view.context) -
                    DensityUtils.dip2px(120f)) / 4f
            // Normally the inflated view already has parent-generated params, so only the width is
            // overridden. Otherwise new RecyclerView params are created with wrap_content height.
            if (itemLayoutParams != null) {
                itemLayoutParams.width = itemWidth.toInt()
            } else {
                val lp = RecyclerView.LayoutParams(itemWidth.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                itemView.layoutParams = lp
            }
        }
    }

    private class ForumEnterClickListener(private val model: CircleForumModel): View.OnClickListener {
        override fun onClick(v: View) {
            // The event value is built from the forum's headTitle, and it is logged before
            // navigation starts.
            EventTracker.logEventWithValueDebug(v.context, "390_WheelGroup", "点击进入"+model.headTitle+"车轮会")
            CommunityCourier.openMainAreaDirect(v.context, model.fid, model.name)
        }
    }
}
