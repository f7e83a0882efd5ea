/*
 * Wraps three FeatureApi calls for the live feature page. Each method builds a new Retrofit Call
 * and hands it to DetailRequests.load, returning the LiveData that load gives back.
 */
package com.dratetia.libraries.clcommunity.ui.feature.viewmodel

import androidx.lifecycle.LiveData
import com.dratetia.libraries.clcommunity.api.FeatureApi
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource2
import com.dratetia.libraries.clcommunity.model.feature.FeatureDetail
import com.dratetia.libraries.clcommunity.model.feature.FeatureList
import com.dratetia.libraries.clcommunity.model.live.FeatureSource
import com.dratetia.libraries.clcommunity.ui.detail.data.DetailRequests
import com.dratetia.support.cldata.DataFactory

/**
 * 直播专题页的数据：专题信息、专题的话题和直播间的评论
 */
class FeatureLiveRepository {

    private val service: FeatureApi by lazy { DataFactory.create(FeatureApi::class.java) }

    fun loadFeatureDetail(id: String): LiveData<Resource2<FeatureDetail>> =
        DetailRequests.load(service.getFeatureDetail(id))

    /**
     * Takes (pos, featureId) but passes featureId first to the API.
     */
    fun loadFeatureList(pos: String?, featureId: String): LiveData<Resource2<FeatureList>> =
        DetailRequests.load(service.getFeatureList(featureId, pos))

    /**
     * Comments for a live room, fetched by room id rather than feature id.
     */
    fun loadLiveItems(roomId: String): LiveData<Resource2<List<FeatureSource>>> =
        DetailRequests.load(service.getLiveComments(roomId))
}
