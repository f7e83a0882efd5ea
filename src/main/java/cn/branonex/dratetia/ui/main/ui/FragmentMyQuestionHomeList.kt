/*
 * Base class for question lists that take their view model from the subclass and forward refresh
 * and paging to it. onViewReady disables pull-to-refresh, registers on EventBus and adds the
 * decoration. It then builds the view model, binds its list observers, calls the onViewModelReady
 * hook and finally calls loadData. A QuestionRefreshMainListEvent refreshes the list.
 */
package cn.branonex.dratetia.ui.main.ui

import android.os.Bundle
import cn.branonex.dratetia.ui.main.adapter.QuestionAdapter
import cn.branonex.dratetia.ui.profile.vm.ListObserverBinder
import cn.branonex.dratetia.ui.profile.vm.QuestionItemViewModel
import cn.branonex.dratetia.widget.QuestionDecoration
import com.dratetia.libraries.clcommunity.model.chelunhui.QuestionRefreshMainListEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class FragmentMyQuestionHomeList<T : QuestionItemViewModel> : QuestionListFragment<QuestionAdapter>() {
    /**
     * Set in initViewModel from createViewModel, so onLoadMore, onRefresh and the event handler
     * rely on onViewReady having run.
     */
    protected lateinit var vm: T

    private fun initViewModel() {
        vm = createViewModel()
        ListObserverBinder.bindListObservers(vm, this, "暂无问答内容", 10)

        onViewModelReady()

        loadData()
    }

    abstract fun loadData()

    open fun onViewModelReady() {
    }

    override fun onViewReady(bundle: Bundle?) {
        mPtrRefresh.setEnabled(false)
        EventBus.getDefault().register(this)

        mRecyclerView.addItemDecoration(QuestionDecoration())
        initViewModel()
    }

    abstract fun createViewModel(): T

    override fun onLoadMore() {
        vm.loadMore()
    }

    override fun onRefresh() {
        vm.refresh()
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
    }


    @Subscribe
    fun onEvent(event: QuestionRefreshMainListEvent) {
        vm.refresh()
    }

    override fun getAdapter(): QuestionAdapter {
        return QuestionAdapter(this)
    }
}
