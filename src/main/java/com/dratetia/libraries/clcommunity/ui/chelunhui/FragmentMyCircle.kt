/*
 * Shows the user's circle list in a ListFragment2 with paging turned off, backed by
 * CircleMyForumViewModel. initData reads "type" and registers for EventBus. onViewReady then
 * creates the view model, binds its page state with PageObserverBinder and sends the first
 * request. Pull-to-refresh, MyForumChangedEvent and the adapter's callback all lead to
 * viewModel.refresh.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.base.PageObserverBinder
import com.dratetia.libraries.clcommunity.event.MyForumChangedEvent
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.MyCircleAdapter
import com.dratetia.libraries.clcommunity.ui.chelunhui.vm.CircleMyForumViewModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.widget.MainCircleForumDecoration
import com.dratetia.support.cllistfragment.ListFragment2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FragmentMyCircle : ListFragment2<MyCircleAdapter>() {

    private var type = 1
    private lateinit var viewModel: CircleMyForumViewModel

    override fun refresh() = viewModel.refresh()

    /**
     * Paging is disabled in onViewReady, so load-more does nothing.
     */
    override fun loadMore() = Unit

    override fun onViewReady(bundle: Bundle?) {
        setHasLoadMore(false)
        viewModel = ViewModelProviders.of(this).get(CircleMyForumViewModel::class.java)
        mRecyclerView.addItemDecoration(MainCircleForumDecoration())
        PageObserverBinder.bind(viewModel, this, "暂无车轮会内容")
        viewModel.request()
    }

    protected override fun initData() {
        super.initData()
        // The default of 1 applies only when arguments is null; a bundle without "type" yields 0
        // from getInt.
        type = arguments?.getInt("type") ?: 1
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(event: MyForumChangedEvent) {
        // Any change to the user's forums reloads the whole list.
        viewModel.refresh()
    }

    /**
     * The adapter gets refresh as its callback and can reload the list itself.
     */
    override fun getAdapter() = MyCircleAdapter(type, this::refresh)

    companion object {

        @JvmStatic
        fun newInstance(type: Int): FragmentMyCircle {
            val bundle = Bundle()
            bundle.putInt("type", type)
            val circle = FragmentMyCircle()
            circle.arguments = bundle
            return circle
        }
    }

}
