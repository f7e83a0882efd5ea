/*
 * Base for paged activity topic lists. Each response from the repository's activityDetail is
 * turned into TopicItem rows, pairing every topic with its author from the response's user map.
 * Those rows go to either mainList or fallbackList. Subclasses start loads through refresh,
 * loadMore and forceRefresh, and they share the pos cursor with this class.
 */
package com.dratetia.libraries.clcommunity.ui.activity.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.dratetia.libraries.clcommunity.model.activity.ActivityResponse
import com.dratetia.libraries.clcommunity.ui.activity.viewmodel.ActivityViewModel2
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import java.util.concurrent.locks.ReentrantLock

abstract class ActivityListViewModel : ViewModel() {
    private val repository = ActivityViewModel2()
    /**
     * Paging cursor that subclasses reset to null and that each response overwrites.
     */
    protected var pos: String? = null

    private val mainList = MediatorLiveData<List<TopicItem>>()
    private val fallbackList = MediatorLiveData<List<TopicItem>>()
    private val repositoryLock = ReentrantLock()

    init {
        mainList.addSource(repository.activityDetail) { response ->
            val fallback: () -> Unit = {
                fallbackList.value = response.buildItems()
            }
            val work: (String) -> Unit = {
                mainList.value = response.buildItems()
            }
            // The current pos and two callbacks are handed to letOrElse: one publishes the rows to
            // mainList and the other to fallbackList.
            CommunityUtils.letOrElse(pos, work, fallback)
            // Updated only after publishing, so the choice above uses the cursor from before this
            // response.
            pos = response?.pos
        }
    }

    protected fun getRepository() : ActivityViewModel2 {
        return repository
    }

    private fun ActivityResponse?.buildItems() : List<TopicItem> {
        val list = mutableListOf<TopicItem>()
        // A null response or topic list yields an empty list, and null topics are dropped.
        val topic = this?.topic?.mapNotNull { it } ?: return list
        if (topic.isNotEmpty()) {
            for (it in topic) {
                val item = TopicItem()
                item.model = it
                // The user stays null when the map has no entry for the topic's uid.
                item.user = this.user?.get(it.uid)
                list.add(item)
            }
        }

        return list
    }

    fun getMainList() = mainList

    fun getLoadState(): LiveData<Resource> = repository.listState

    fun getFallbackList() = fallbackList

    abstract fun refresh(id: String?)

    abstract fun loadMore(id: String?)

    abstract fun forceRefresh(id: String?)

}
