/*
 * Base class for paged question lists on PageViewModel. Subclasses start requests with the shared
 * repository and pass each ViewState to handleResult. handleResult sets _state for a first page
 * and _loadMoreState otherwise. It then inserts a ForumTopicAdModel into a copy of the page items,
 * posts that copy to _data or _nextData, and stores the page's pos.
 */
package cn.branonex.dratetia.ui.profile.vm

import cn.branonex.dratetia.base.LoadState
import cn.branonex.dratetia.base.PageViewModel
import cn.branonex.dratetia.base.ViewState
import cn.branonex.dratetia.model.PageData4
import cn.branonex.dratetia.model.question.ForumTopicAdModel
import cn.branonex.dratetia.ui.profile.topic.QuestionTopicRepository

abstract class QuestionItemViewModel : PageViewModel<List<Any>>() {

    protected val repository = QuestionTopicRepository()

    protected fun handleResult(result: ViewState<PageData4<Any>>?) {
        if (result == null) {
            return
        }

        result.state?.also {
            // A successful page with an empty list is reported as Empty, on _state for a first
            // page or on _loadMoreState for a later one.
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

        result.data?.let { page ->
            val advertisement = ForumTopicAdModel()
            // The advertisement goes into a copy, which is the list that gets posted
            val items = page.data?.toMutableList()?.also { list ->
                if (list.size > 4) {
                    list.add(4, advertisement)
                } else {
                    list.add(advertisement)
                }
            }
            if (pos == null) {
                _data.value = items
            } else {
                _nextData.value = items
            }
            // The cursor is stored after posting, so the routing checks above use the cursor from
            // before this page.
            pos = page.pos
        }
    }

    companion object

}
