/*
 * Loads one page of a feature's topics: each call builds a FeatureApi call, hands it to
 * DetailRequests.load and returns a new LiveData for that page.
 */
package com.dratetia.libraries.clcommunity.ui.feature.viewmodel

import androidx.lifecycle.LiveData
import com.dratetia.libraries.clcommunity.api.FeatureApi
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource2
import com.dratetia.libraries.clcommunity.model.feature.FeatureList
import com.dratetia.libraries.clcommunity.ui.detail.data.DetailRequests
import com.dratetia.support.cldata.DataFactory

/**
 * 专题页的话题列表
 */
class FeatureRepository {

    /**
     * Built by DataFactory on first access.
     */
    private val service: FeatureApi by lazy { DataFactory.create(FeatureApi::class.java) }

    /** 加载中，然后是这一页（pos 为空时取第一页） */
    fun loadFeatureList(pos: String?, featureId: String): LiveData<Resource2<FeatureList>> =
        DetailRequests.load(service.getFeatureList(featureId, pos))
}
