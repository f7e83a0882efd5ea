package com.dratetia.libries.clvideolist.vm.source

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dratetia.libries.clvideolist.helper.LoadState
import com.dratetia.libries.clvideolist.helper.Resource
import com.dratetia.libries.clvideolist.model.FeatureInfo
import com.dratetia.libries.clvideolist.model.PageVideo
import com.dratetia.libries.clvideolist.model.VideoTopic

/**
 * The two-column list of one feature's short videos: the first page (load), the next pages (next,
 * from the cursor of the last page) and a refresh (the first page again). The feature's info is
 * told whenever a page brings it.
 */
class StaggeredListViewModel(private val featureId: String, private val featureType: String?) : ViewModel() {

    constructor(featureId: String) : this(featureId, null)

    /** One page as the list shows it; data is null unless it loaded. */
    class PageResult(val state: LoadState, val message: String?, val data: List<VideoTopic>?)

    private val repository = VideoRepository()

    /** The cursor of the next page, from the last page that loaded. */
    var pos: String? = null

    private var type: String? = null
    private var from: String? = null
    private var person = false

    private val pageTrigger = MutableLiveData<String?>()
    private val refreshTrigger = MutableLiveData<Unit>()
    private val _info = MutableLiveData<FeatureInfo>()

    val info: LiveData<FeatureInfo>
        get() = _info

    val result: LiveData<PageResult> = Transformations.map(Transformations.switchMap(pageTrigger) { request(it) }) { toResult(it) }

    val refresh: LiveData<PageResult> = Transformations.map(Transformations.switchMap(refreshTrigger) { request(null) }) { toResult(it) }

    private fun request(pos: String?): LiveData<Resource<PageVideo>> =
        repository.loadFeatureVideos(pos, featureId, if (person) "person" else featureType, type, from)

    private fun toResult(it: Resource<PageVideo>): PageResult {
        if (it.state == LoadState.SUCCESS) {
            pos = it.data?.pos
            it.data?.info?.let { info -> _info.value = info }
            val list = it.data?.data
            list?.forEach { topic -> topic.feature_id = featureId }
            return PageResult(LoadState.SUCCESS, null, list)
        }
        return PageResult(it.state, it.message, null)
    }

    /** The first page; person asks for the videos of the user whose page this is. */
    @JvmOverloads
    fun load(type: String?, from: String?, person: Boolean = false) {
        this.type = type
        this.from = from
        this.person = person
        pos = null
        pageTrigger.value = null
    }

    /** The page after the last one loaded. */
    @JvmOverloads
    fun next(person: Boolean = this.person) {
        this.person = person
        pageTrigger.value = pos
    }

    /** The first page again, told through refresh. */
    @JvmOverloads
    fun refresh(type: String?, from: String?, person: Boolean = false) {
        this.type = type
        this.from = from
        this.person = person
        refreshTrigger.value = Unit
    }
}
