/*
 * Extends the question list view model with a page trigger whose results feed the inherited _data.
 * Each loaded page has questioner info hidden before handleResult processes it. refresh() and
 * loadMore() re-send the current page, and reloadFirstPage() sends page 1.
 */
package cn.branonex.dratetia.ui.main.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import cn.branonex.dratetia.ui.profile.vm.QuestionItemViewModel
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel

class QuestionMainItemViewModel : QuestionItemViewModel() {

    private val pageTrigger = MutableLiveData<Int>()
    private var refreshFlag = false

    init {
        _data.addSource(Transformations.switchMap(pageTrigger) {
            // Passes the trigger's page together with the inherited pos cursor.
            repository.loadTopics(it, pos, 10)
        }) {
            // a refresh starts over from the first position
            if (refreshFlag) {
                // refreshFlag stays true until loadMore() clears it, so every result arriving
                // during a refresh clears pos before handleResult runs.
                pos = null
            }
            val list = it.data?.data
            if (!list.isNullOrEmpty()) {
                val topics = list.toMutableList()
                // The edited copy is written back into the result's data so that handleResult sees
                // the hidden flags.
                topics.forEach { model -> if (model is MainTopicModel) model.showQuestionerInfo = false }
                val d = it.data
                d?.data = topics
            }
            handleResult(it)
        }
    }

    override fun loadMore() {
        refreshFlag = false
        // Re-setting the same value re-emits it and reloads the current page.
        pageTrigger.value = pageTrigger.value
    }

    override fun refresh() {
        refreshFlag = true
        pos = null
        pageTrigger.value = pageTrigger.value
    }

    fun reloadFirstPage() {
        pageTrigger.value = 1
    }

}
