/*
 * Lists the forums of one category. The arguments give the category id and the type, and the type
 * selects the adapter variant. The view model, bound through PageObserverBinder, serves the first
 * page, refreshes and further pages.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.base.PageObserverBinder
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.CircleForumAdapter
import com.dratetia.libraries.clcommunity.ui.chelunhui.vm.CircleForumViewModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.widget.MainCircleForumDecoration
import com.dratetia.support.cllistfragment.ListFragment2

/**
 * 某一分类下的论坛列表
 */
class FragmentCircleForum : ListFragment2<CircleForumAdapter>() {

    private var categoryId: String? = null
    private var type = 1

    private lateinit var viewModel: CircleForumViewModel

    override fun onViewReady(bundle: Bundle?) {
        mRecyclerView.addItemDecoration(MainCircleForumDecoration())
        viewModel = ViewModelProviders.of(this).get(CircleForumViewModel::class.java)
        PageObserverBinder.bind(viewModel, this, "暂无论坛内容")
        // Without a category id, no initial request is made.
        categoryId?.let {
            viewModel.request(it)
        }
    }

    override fun loadMore() {
        viewModel.loadMore()
    }

    override fun refresh() {
        viewModel.refresh()
    }

    override fun initData() {
        super.initData()
        categoryId = arguments?.getString("categoryId")
        // With arguments present but no "type" key this is 0; it is 1 only when arguments are
        // null.
        type = arguments?.getInt("type") ?: 1
    }

    override fun getAdapter(): CircleForumAdapter {
        // Uses whatever value type holds at call time, so the argument only takes effect if
        // initData ran first.
        return CircleForumAdapter(type)
    }

    companion object {

        @JvmStatic
        fun newInstance(categoryId: String, type: Int): FragmentCircleForum {
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("categoryId", categoryId)
            val forum = FragmentCircleForum()
            forum.arguments = bundle
            return forum
        }
    }
}
