/*
 * Every load goes through loadFirstPage. refresh and forceRefresh clear pos first, loadMore keeps
 * it, and a null id loads nothing.
 */
package com.dratetia.libraries.clcommunity.ui.activity.vm

class HotActivityViewModel : ActivityListViewModel() {
    override fun refresh(id: String?) {
        pos = null
        id?.let { getRepository().loadFirstPage(id, pos) }
    }

    override fun loadMore(id: String?) {
        id?.let { getRepository().loadFirstPage(id, pos) }
    }

    override fun forceRefresh(id: String?) {
        pos = null
        id?.let { getRepository().loadFirstPage(id, pos, true) }
    }
}
