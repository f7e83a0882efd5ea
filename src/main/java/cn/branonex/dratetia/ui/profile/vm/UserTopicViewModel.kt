/*
 * Gives profile screens topic lists by mapping four page LiveData from a TopicViewModel2 instance
 * to plain topic lists, saving each page's pos cursor along the way. The refresh and search pages
 * share topicPos, and the reply and search-reply pages share replyPos. The load methods pass the
 * saved cursor to fetch the next page, while the refresh and reload methods pass none.
 * Transformations.map only runs while its result has an active observer, so a cursor is updated
 * only when the matching list is being observed.
 */
package cn.branonex.dratetia.ui.profile.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import cn.branonex.dratetia.ui.profile.topic.TopicViewModel2
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel

class UserTopicViewModel : ViewModel() {

    private val latestTopics : LiveData<List<MainTopicModel>?>
    private val pagedTopics : LiveData<List<MainTopicModel>?>
    private val hotTopics : LiveData<List<MainTopicModel>?>
    private val nearbyTopics : LiveData<List<MainTopicModel>?>

    /**
     * Both cursors stay null until a first page is mapped, so the first paged call sends null.
     */
    private var topicPos: String? = null
    private var replyPos: String? = null
    private val repository = TopicViewModel2()

    init {
        // A null page maps to a null list and leaves the cursor unchanged.
        latestTopics = Transformations.map(repository.getRefreshPage()) {
            if (it != null) {
                topicPos = it.pos
                it.topic
            } else {
                null
            }
        }
        pagedTopics = Transformations.map(repository.getSearchPage()) {
            if (it != null) {
                topicPos = it.pos
                it.topic
            } else {
                null
            }
        }
        hotTopics = Transformations.map(repository.getReplyPage()) {
            if (it != null) {
                replyPos = it.pos
                it.topic
            } else {
                null
            }
        }
        nearbyTopics = Transformations.map(repository.getSearchReplyPage()) {
            if (it != null) {
                replyPos = it.pos
                it.topic
            } else {
                null
            }
        }
    }

    fun getLatestTopics() = latestTopics

    fun loadLatestTopics(uid: String) {
        // Uses the topicPos saved by whichever of the refresh or search pages was mapped most
        // recently.
        repository.searchTopics(uid, topicPos)
    }

    fun getPagedTopics() = pagedTopics

    fun loadReplyTopics(uid: String) {
        // Continues from replyPos, which is set by the reply and search-reply pages.
        repository.searchReplies(uid, replyPos)
    }

    /**
     * Sends only the uid, so it starts over without a cursor.
     */
    fun refreshFollowTopics(uid:String) {
        repository.reloadTopics(uid)
    }

    fun getHotTopicsLive() = hotTopics

    fun getLatestState() = repository.getReplyState()
    fun getReplyState() = repository.getSearchReplyState()

    fun refreshLatest(uid: String) {
        // Sends no cursor, and the next mapped refresh page replaces topicPos.
        repository.loadTopics(uid)
    }

    fun refreshReply(uid: String) {
        repository.loadReplies(uid)
    }

    fun getRefreshState() = repository.getRefreshState()


    fun getLoadState() = repository.getSearchState()

    fun getNearbyTopicsLive() = nearbyTopics

}
