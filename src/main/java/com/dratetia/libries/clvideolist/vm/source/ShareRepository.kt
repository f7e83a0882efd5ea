package com.dratetia.libries.clvideolist.vm.source

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.dratetia.libries.clvideolist.api.VideoApi
import com.dratetia.libries.clvideolist.helper.LoadState
import com.dratetia.libries.clvideolist.helper.Resource
import com.dratetia.libries.clvideolist.model.ShareConfigurationResult
import com.dratetia.libries.clvideolist.model.VideoShareModel
import com.dratetia.support.cldata.DataFactory

/** How a video is shared, asked of the server for each share. */
class ShareRepository {

    private val api: VideoApi by lazy { DataFactory.create(VideoApi::class.java) }

    /** The share and its configuration; a failed request still gives the share, without configuration. */
    fun loadConfiguration(model: VideoShareModel): LiveData<Resource<ShareConfigurationResult>> =
        Transformations.map(api.getShareConfiguration(model.videoTopic.tid, model.from).asResource()) {
            when (it.state) {
                LoadState.LOADING -> Resource.loading()
                else -> Resource.success(ShareConfigurationResult(model, it.data))
            }
        }
}
