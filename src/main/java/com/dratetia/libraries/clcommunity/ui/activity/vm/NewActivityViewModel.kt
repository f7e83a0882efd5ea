/*
 * Every load goes through loadNextPage. refresh and forceRefresh clear pos first, loadMore keeps
 * it, and a null id loads nothing.
 */
package com.dratetia.libraries.clcommunity.ui.activity.vm

class NewActivityViewModel : ActivityListViewModel() {

    override fun refresh(id: String?) {
        pos = null
        id?.let { getRepository().loadNextPage(it, pos) }
    }

    override fun loadMore(id: String?) {
        id?.let { getRepository().loadNextPage(it, pos) }
    }

    override fun forceRefresh(id: String?) {
        pos = null
        id?.let { getRepository().loadNextPage(id, pos, true) }
    }
}
