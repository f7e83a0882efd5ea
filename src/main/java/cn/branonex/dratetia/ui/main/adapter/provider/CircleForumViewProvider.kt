/*
 * Binds a BarCategoryNew into a main_forum_item row. The row loads the category picture with the
 * shared placeholder and no animation, and shows the category name. Tapping the row logs a
 * tracking event and opens ForumListByCategoryActivity. The extras sent depend on host_forum. The
 * ViewHolder's lateinit fields carry the view ids they are tied to and must be filled before
 * bindItem reads them.
 */
package cn.branonex.dratetia.ui.main.adapter.provider

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.app.EventTracker
import cn.branonex.dratetia.model.chelunhui.JsonMyDratetiaHuiListModel.BarCategoryNew
import cn.branonex.dratetia.ui.chelunhui.ForumListByCategoryActivity
import com.dratetia.libraries.clcommunity.utils.ImageDefaults
import cn.branonex.common.annotation.ResourceId
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest

class CircleForumViewProvider :
    ItemProvider<BarCategoryNew, CircleForumViewProvider.ViewHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(R.layout.main_forum_item, parent, false)
        )
    }

    @SuppressLint("SetTextI18n")
    override fun bindItem(holder: ViewHolder, circleForum: BarCategoryNew) {
        // The builder is given the URL, placeholder, no-animation flag and target ImageView. It is
        // then built and loaded with the row's context.
        val imageRequestBuilder =
                ImageRequest.ImageRequestBuilder()
        imageRequestBuilder.url(circleForum.pic)
        imageRequestBuilder.placeholder(ImageDefaults.placeholder)
        imageRequestBuilder.dontAnimate()
        imageRequestBuilder.into(holder.barclassImg)
        val imageRequest = imageRequestBuilder.build()
        ImageLoader.load(holder.itemView.context, imageRequest)
        holder.barclassName.text = circleForum.name
        // A new listener is created on every bind, so a recycled row always acts on the category
        // it currently shows.
        holder.itemView.setOnClickListener(BarCategoryClickListener(circleForum, holder))
    }

    class ViewHolder(view: View) : com.dratetia.libraries.clui.multitype.list.holder.BaseHolder(view) {
        @ResourceId(R.id.f_main_forum_item_icon)
        lateinit var barclassImg: ImageView

        @ResourceId(R.id.f_main_forum_item_name)
        lateinit var barclassName: TextView
    }

    /**
     * Both fields are nullable, but onClick dereferences them with !!. That means a listener must
     * be created with a non-null category and holder, as bindItem does.
     */
    private class BarCategoryClickListener : View.OnClickListener {

        private var barCategory: BarCategoryNew? = null
        private var holder: ViewHolder? = null

        constructor(
            barCategory: BarCategoryNew?,
            holder: ViewHolder?
        ) {
            this.barCategory = barCategory
            this.holder = holder
        }

        override fun onClick(v: View) {
            // Logs the event with the category name as its value before navigating.
            EventTracker.logEventWithValueDebug(v.context, "390_WheelGroup", barCategory!!.name)
            val intent = Intent(
                holder!!.itemView.context,
                ForumListByCategoryActivity::class.java
            )
            // Host categories (host_forum == 1) send a true host flag plus the name and no id. Any
            // other value, for example 0, sends the category id plus the name.
            if (barCategory!!.host_forum == 1) {
                intent.putExtra("extra_ishost", true)
                intent.putExtra("extra_category", barCategory!!.name)
            } else {
                intent.putExtra("extra_category_id", barCategory!!.id)
                intent.putExtra("extra_category", barCategory!!.name)
            }
            // The activity is started from the holder's item view context, not from the clicked
            // view.
            holder!!.itemView.context.startActivity(intent)
        }
    }
}
