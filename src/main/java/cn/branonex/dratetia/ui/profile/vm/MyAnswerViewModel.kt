/*
 * Pages through the user's answers from QuestionTopicRepository, 20 per request, on
 * PageViewModel's shared _data, _nextData, _state, _loadMoreState and pos. load sets the keyword.
 * loadMore and refresh write it again, which reruns the request with the cursor in effect at that
 * moment. handleResult sends first-page results to _state and _data, and later pages to
 * _loadMoreState and _nextData, then stores the page's pos.
 */
package cn.branonex.dratetia.ui.profile.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import cn.branonex.dratetia.base.LoadState
import cn.branonex.dratetia.base.PageViewModel
import cn.branonex.dratetia.base.ViewState
import cn.branonex.dratetia.model.PageData4
import cn.branonex.dratetia.ui.profile.topic.QuestionTopicRepository

class MyAnswerViewModel : PageViewModel<List<Any>>() {

    private val repository = QuestionTopicRepository()
    private val keyword = MutableLiveData<String>()

    init {
        // pos is read each time switchMap runs, that is on each keyword write, not once at init.
        _data.addSource(Transformations.switchMap(keyword) { repository.loadMyAnswers(it, pos, 20) }) {
            handleResult(it)
        }
    }

    override fun loadMore() {
        // Rewriting the current value starts a new request from the stored cursor.
        keyword.value = keyword.value
    }

    override fun refresh() {
        pos = null
        keyword.value = keyword.value
    }

    private fun handleResult(result: ViewState<PageData4<Any>>?) {
        if (result == null) {
            return
        }

        result.state?.also {
            // For example, a successful first page with an empty list sets _state to Empty, while
            // the same response on a later page sets _loadMoreState to Empty.
            if (it == LoadState.Success && result.data?.data.isNullOrEmpty()) {
                if (pos == null) {
                    _state.value = LoadState.Empty
                } else {
                    _loadMoreState.value = LoadState.Empty
                }
            } else {
                if (pos == null) {
                    _state.value = it
                } else {
                    _loadMoreState.value = it
                }
            }
        }

        result.data?.also {
            if (pos == null) {
                _data.value = it.data
            } else {
                _nextData.value = it.data
            }
            // The cursor is updated only after posting, so the checks above see the cursor from
            // before this page. If a page has no pos, the cursor resets and the next result is
            // treated as a first page.
            pos = it.pos
        }
    }

    fun load(string: String?) {
        keyword.value = string
    }

    companion object

}
