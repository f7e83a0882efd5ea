/*
 * Shows feed items in the text-only item layout and hands all binding to bindMainInfo with its
 * reportKey, which defaults to "101_cln_newsfeed". Each time a row is attached, it reports an
 * exposure event.
 */
package com.dratetia.libraries.clinfo.ui.info.provider

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.stat.EventTracker
import com.dratetia.libraries.clinfo.model.info.InfoItem
import com.dratetia.support.clchelunhelper.utils.LoginHelper

/**
 * 动态
 */
open class NewsFeedProvider @JvmOverloads constructor(private val reportKey: String? = "101_cln_newsfeed") :
    MainTopicModelWithLastProvider<MainTopicModelWithLastProvider.LastHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): LastHolder {
        val view =
            inflater.inflate(R.layout.clinfo_main_info_item_only_text, parent, false)
        return LastHolder(view)
    }

    override fun onViewAttached(holder: LastHolder) {
        super.onViewAttached(holder)
        // as? yields null when the item at that position is not an InfoItem, so login then gets a
        // null report key; its callback tracks the exposure with the userID it receives.
        val headTopic = adapter.getItem(holder.adapterPosition) as? InfoItem
        LoginHelper.login(headTopic?.getReportKeyAll()) { userID: String ->
            val context = holder.itemView.context
            EventTracker.track(context, "CL_medianews_exposure", userID)
        }
    }

    override fun bindViewHolder(holder: LastHolder, headTopicModel: InfoItem) {
        bindMainInfo(headTopicModel, holder, reportKey)
    }
}
