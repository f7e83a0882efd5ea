/*
 * Binds an InfoItem into an image-gallery row of a multi-type RecyclerView list and logs analytics
 * for it. bindViewHolder sizes the cover, loads the first image, fills the title and counts, and
 * installs the click handler. onViewAttached sends an exposure event each time the row is
 * attached. A tap runs the onItemOpening hook, posts the item on the default EventBus, opens
 * InfoAtlasActivity with the item's tid, then logs click events.
 */
package com.dratetia.libraries.clinfo.ui.info.provider

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clinfo.R
import cn.branonex.baojia.analytics.EventTracker
import com.dratetia.libraries.clinfo.model.info.InfoItem
import com.dratetia.libraries.clinfo.ui.atlas.InfoAtlasActivity
import com.dratetia.libraries.clinfo.utils.CountFormatter
import com.dratetia.libraries.clinfo.utils.ImageOptionsHelper
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import com.dratetia.support.clchelunhelper.utils.LoginHelper
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils
import org.greenrobot.eventbus.EventBus

open class InfoAtlasProvider : ItemProvider<InfoItem, InfoAtlasProvider.ViewHolder>() {

    companion object

    /**
     * Looks up the four row views once per inflated row, so rebinding does not search the view
     * tree again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tvAtlasTitle)
        val image: ImageView = itemView.findViewById(R.id.ivContent)
        val count: TextView = itemView.findViewById(R.id.tvCount)
        val comment: TextView = itemView.findViewById(R.id.tvComment)
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val inflate = inflater.inflate(R.layout.clinfo_row_tizi_list_model, parent, false)
        return ViewHolder(inflate)
    }

    /**
     * The item is read from the adapter by position with a safe cast, so any other item type
     * passes a null report key to withReportKey.
     */
    override fun onViewAttached(holder: ViewHolder) {
        super.onViewAttached(holder)
        val item = adapter.getItem(holder.adapterPosition)
        LoginHelper.withReportKey((item as? InfoItem)?.reportKeyAll) {
            EventTracker.onEvent(
                holder.itemView.context,
                "CL_medianews_exposure",
                it
            )
        }
    }

    @SuppressLint("DefaultLocale")
    override fun bindViewHolder(holder: ViewHolder, information: InfoItem) {
        val layoutParams = holder.image.layoutParams as RelativeLayout.LayoutParams
        val itemView = holder.itemView
        // The cover height is half of the screen width minus dp2px(22); for example, on a
        // 1080-pixel screen where dp2px(22) is 66, (1080 - 66) * 320 / 640 = 507 pixels.
        layoutParams.height = ((ScreenUtils.getScreenWidth(itemView.context) - DensityUtils.dp2px(22)) * 320f / 640f).toInt()
        holder.image.layoutParams = layoutParams

        // Clearing the image first stops a recycled row from showing the previous item's picture
        // while loading or when this item has no images.
        holder.image.setImageDrawable(null)
        // Only the first URL is loaded, and a null or empty list skips loading.
        information.imgs.takeIf { !it.isNullOrEmpty() }?.let {
            val imageRequestBuilder = ImageRequest.ImageRequestBuilder().apply {
                setUri(it[0])
                into(holder.image)
                progressiveRendering()
                ImageOptionsHelper.topicOptions(this)
            }
            ImageLoader.load(holder.itemView.context, imageRequestBuilder.build())
        }
        // The title falls back to content when it is empty, and the view is hidden only when both
        // are empty.
        var title = information.title
        if (TextUtils.isEmpty(title)) {
            title = information.content
        }
        if (!TextUtils.isEmpty(title)) {
            holder.title.visibility = View.VISIBLE
            holder.title.text = title
        } else {
            holder.title.visibility = View.GONE
        }
        holder.count.text = String.format("%d", information.imgs_count)

        // The hook and the EventBus post run before the activity starts, and the click events are
        // logged last; clickKey is logged only when it is non-null and non-empty.
        holder.itemView.setOnClickListener {
            onItemOpening(it.context)
            EventBus.getDefault().post(information)
            InfoAtlasActivity.start(it.context, information.tid)
            information.clickKey?.takeIf { key -> key.isNotEmpty() }?.let { key ->
                EventTracker.onEvent(it.context, "714_ne  ws_click", key)
            }
            LoginHelper.withReportKey(information.reportKeyAll) {
                EventTracker.onEvent(
                    holder.itemView.context,
                    "CL_medianews_click",
                    it
                )
            }
        }
        holder.comment.text = CountFormatter.formatCountText(information.posts)
    }

    /**
     * Empty by default; subclasses override it to act before the EventBus post and navigation.
     */
    open fun onItemOpening(context: Context) {

    }
}
