/*
 * Exposes activity screen data from ActivityRepository. Activity info and the two DataState
 * streams pass straight through. Topic and recommendation results are mapped to TopicItem lists
 * that pair each topic with its user. currentId holds the paging position: loadTopics and
 * loadActivity clear it, each non-empty topics result stores model.pos, and refreshTopics sends it
 * back to the repository.
 */
package cn.branonex.dratetia.ui.information.vm

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Transformations
import cn.branonex.dratetia.extra.state.DataState
import cn.branonex.dratetia.model.activity.ActivityInfo
import cn.branonex.dratetia.model.activity.ActivityListModel
import cn.branonex.dratetia.ui.information.repository.ActivityRepository

class ActivityViewModel(application: Application) : AndroidViewModel(application) {


    private val repository: ActivityRepository = ActivityRepository()
    /**
     * These initial values are replaced in init by mapped LiveData, so observers see the
     * repository results.
     */
    private var _albumTopics: LiveData<List<TopicItem>> = MutableLiveData()
    private var _recommendAlbums: LiveData<List<TopicItem>> = MutableLiveData()
    private var currentId: String? = null
    val albumTopics: LiveData<List<TopicItem>>
        get() = _albumTopics

    val recommendAlbums: LiveData<List<TopicItem>>
        get() = _recommendAlbums

    val topicState: LiveData<DataState>
        get() = repository.topicState()

    val recommendState: LiveData<DataState>
        get() = repository.recommendState()

    val activityInfo: LiveData<ActivityInfo>
        get() = repository.activityInfo()

    /**
     * Drops null topics and looks up each topic's user in model.user by uid, leaving user null
     * when there is no match. For topics [a(uid 5), null] and user {5: u}, this gives one item (a,
     * u). A null topic list gives an empty list.
     */
    private fun toItems(model: ActivityListModel): List<TopicItem> {
        return model.topic?.filterNotNull()?.mapNotNull {
            val topicItem = TopicItem()
            topicItem.topic = it
            topicItem.user = model.user?.get(it.uid)
            topicItem
        } ?: emptyList()
    }

    init {
        // A null or empty result maps to null, not an empty list, so observers must handle null.
        // Only the topics map stores pos, so currentId holds the pos of the last non-empty topics result.
        _albumTopics = Transformations.map<ActivityListModel, List<TopicItem>>(repository.albumTopics()) { model ->
            if (model == null || model.topic.isNullOrEmpty()) return@map null
            currentId = model.pos
            toItems(model)
        }
        _recommendAlbums = Transformations.map<ActivityListModel, List<TopicItem>>(repository.albumRecommendations()) { model ->
            if (model == null || model.topic.isNullOrEmpty()) return@map null
            toItems(model)
        }
    }

    fun loadActivity(id: String) {
        // Cleared so a topics page from an earlier activity is not carried into the new one.
        currentId = null
        repository.loadActivity(id)
    }

    fun loadTopics(id: String?) {
        // Cleared just before the call, so the repository always receives null as the position
        // here.
        currentId = null
        id?.let {
            repository.loadTopics(id, currentId)
        }
    }

    /**
     * Leaves currentId untouched, because recommendation results never set it.
     */
    fun loadRecommendations(id: String?) {
        id?.let {
            repository.loadRecommendations(id)
        }
    }

    /**
     * Continues from the pos stored by the last non-empty topics result, unlike loadTopics, which starts
     * over.
     */
    fun refreshTopics(id: String?) {
        // With a null id nothing is requested and currentId is kept.
        id?.let {
            repository.loadTopics(id, currentId)
        }
    }

}
