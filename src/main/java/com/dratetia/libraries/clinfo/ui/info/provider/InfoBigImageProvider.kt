/*
 * Binds an InfoItem as a feed row with one large image, reusing the shared main-info binding of
 * MainTopicModelWithLastProvider and its LastHolder. Each time the row is attached, it reports an
 * exposure event through LoginHelper.withReportKey.
 */
package com.dratetia.libraries.clinfo.ui.info.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dratetia.libraries.clinfo.R
import cn.branonex.baojia.analytics.EventTracker
import com.dratetia.libraries.clinfo.model.info.InfoItem
import com.dratetia.libraries.clinfo.utils.ClinfoUtils
import com.dratetia.support.clchelunhelper.utils.LoginHelper

/**
 * key is passed unchanged to bindMainInfo on every bind, and subclasses that call the no-argument
 * constructor get the default string.
 */
open class InfoBigImageProvider(private val key: String? = "101_cln_newsfeed") : MainTopicModelWithLastProvider<InfoBigImageProvider.ViewHolder>(1) {

    class ViewHolder(itemView: View) : MainTopicModelWithLastProvider.LastHolder(itemView) {
        val bigImage: ImageView = itemView.findViewById(R.id.ivBig)
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val inflate = inflater.inflate(R.layout.clinfo_main_info_item_big, parent, false)
        return ViewHolder(inflate)
    }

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

    /**
     * The shared fields are bound first; the big image then shows the first URL, or it is hidden
     * when imgs is null or empty, so a recycled row does not keep its old picture.
     */
    override fun bindViewHolder(holder: ViewHolder, headTopicModel: InfoItem) {
        bindMainInfo(headTopicModel, holder, key)
        holder.bigImage.run {
            headTopicModel.imgs?.getOrNull(0)?.let {
                visibility = View.VISIBLE
                ClinfoUtils.setImageUri(this, it)
            } ?: run {
                visibility = View.GONE
            }
        }
    }

}
