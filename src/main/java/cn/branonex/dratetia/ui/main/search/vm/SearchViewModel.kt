/*
 * Drives search and paging, and flattens results into one list of rows. Setting the keyword starts
 * a fresh search, and the page trigger asks for the next page from the saved position. Repository
 * results are forwarded into an internal mediator, which resultList turns into rows. The sources
 * run only while getResultList() has an active observer, because a MediatorLiveData observes its
 * sources only when active.
 */
package cn.branonex.dratetia.ui.main.search.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.branonex.dratetia.extra.result.LoadState
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.dratetia.model.search.BaseSearchModel
import cn.branonex.dratetia.ui.main.search.SearchViewModel2

class SearchViewModel : ViewModel() {

    var mode = 0           // 0：全部，1：查看更多
    /**
     * Paging cursor holding the pos of the last non-empty section seen in mode 1, sent with the
     * next page request.
     */
    private var position: String? = null
    private val keyword = MutableLiveData<String>()
    private val pageTrigger = MutableLiveData<String>()
    private val repository = SearchViewModel2()
    private val resultList = MediatorLiveData<List<Any?>>()

    val keywordValue: MutableLiveData<String>
        get() = keyword

    val results: LiveData<LoadState>
        get() = repository.searchState
    val moreResults: LiveData<LoadState>
        get() = repository.pageState
    fun getResultList(): LiveData<List<Any?>> {
        return resultList
    }

    fun refreshSearch() {
        val keyword = this.keyword.value
        // Writing the same value back still emits, so the keyword source reruns the first-page
        // search. A null keyword does nothing.
        this.keyword.value = keyword
    }

    fun loadNextPage() {
        pageTrigger.value = keyword.value
    }

    fun search(keyword: String) {
        this.keyword.value = keyword
    }

    init {
        val data =  MediatorLiveData<Any?>()

        // 关键字
        data.addSource(keyword) {
            it?.let {
                repository.searchPaged(it, mode, null)
            }
        }

        // 分页词
        data.addSource(pageTrigger) {
            it?.let {
                repository.search(it, mode, position)
            }
        }

        // 直接转发数据
        data.addSource(repository.results, SearchResultForwarder(data))

        // 处理数据
        resultList.addSource(data) {
            val result = it as JsonGlobalResult<List<BaseSearchModel>>?
            val list = ArrayList<Any?>()
            val models = result?.data
            if (models != null) {
                val iterator: Iterator<*> = models.iterator()
                while (iterator.hasNext()) {
                    val model: BaseSearchModel = iterator.next() as BaseSearchModel
                    val temp = if (model.list.isNullOrEmpty()) null else model
                    if (temp != null) {
                        // Example: sections A (type 3, items a1, a2) and B (empty) with keyword k
                        // give [A, a1, a2, SearchKeyword(k, 3)] in mode 0. In mode 1 they give
                        // [a1, a2] and set position to A.pos. Null items are dropped.
                        if (mode == 0) {
                            list.add(temp)
                        } else {
                            position = temp.pos
                        }
                        temp.list?.forEach {
                            if (it != null) {
                                list.add(it)
                            }
                        }
                    }
                    if (mode == 0 && !(model.list.isNullOrEmpty())) {
                        // 查找更多
                        val keyword = this.keyword.value
                        if (keyword != null) {
                            list.add(SearchKeyword(keyword, model.type ?: 0))
                        }
                    }
                }
            }
            // Each result replaces the whole list, and a null result or null data emits an empty
            // list.
            resultList.value = list
        }
    }
}
