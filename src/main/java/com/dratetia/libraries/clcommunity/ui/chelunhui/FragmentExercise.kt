/*
 * Shows the activity list of one forum, identified by the fid argument, in a two-column grid.
 * loadData does all the setup: it validates fid, builds the grid and creates a view model keyed by
 * fid. It then observes three streams: the initial load drives the full-screen alertView, paging
 * drives the footer, and refresh ends pull-to-refresh. onRefreshData and onLoadMore only forward
 * to the view model, so they depend on loadData having assigned viewModel.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui

import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.dratetia.libraries.clcommunity.event.ForumRefreshEvent
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.ExerciseAdapter
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.ExerciseGridItem
import com.dratetia.libraries.clcommunity.ui.chelunhui.vm.ForumActivityListViewModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.vm.ForumViewModelFactory
import com.dratetia.libraries.clcommunity.ui.main.util.ExerciseDecoration
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.libraries.clui.tips.TipToast
import org.greenrobot.eventbus.EventBus

class FragmentExercise : ForumBaseFragment() {

    private lateinit var adapter: ExerciseAdapter
    private lateinit var viewModel: ForumActivityListViewModel

    companion object FACTORY {
        fun newInstance(fid: String): Fragment {
            val args = Bundle().apply {
                putString("fid", fid)
            }
            return FragmentExercise().apply {
                arguments = args
            }
        }
    }

    override fun onRefreshData() {
        // Other EventBus subscribers are told about the refresh before this list reloads its own
        // data.
        EventBus.getDefault().post(ForumRefreshEvent())
        viewModel.refresh()
    }

    override fun onLoadMore() {
        viewModel.more()
    }

    override fun loadData() {
        // The adapter is created before the fid check because the span lookup below reads it each
        // time a span is computed.
        adapter = ExerciseAdapter("340_chelunhui_detail")

        val fid = arguments?.getString("fid")
        // A null or empty fid shows a toast and finishes the host activity; none of the list or
        // view model setup below runs.
        if (fid == null || fid.isEmpty()) {
            TipToast.show(activity, "非法参数")
            activity?.finish()
            return
        }

        val layoutManager = GridLayoutManager(activity, 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // ExerciseGridItem rows take one of the two spans, so two of them share a row;
                // every other item class takes both spans and fills the width.
                return if (adapter.getItemClass(adapter.getItem(position)) == ExerciseGridItem::class.java) {
                    1
                } else {
                    2
                }
            }
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(ExerciseDecoration())
        adapter.addFooterView(mYFootView)
        recyclerView.setBackgroundColor(Color.WHITE)

        //创建VM
        viewModel = ViewModelProviders.of(this@FragmentExercise, ForumViewModelFactory(fid))
                .get(ForumActivityListViewModel::class.java)
        //请求主列表状态
        viewModel.loadStatus.observe(this, Observer {
            // Null emissions are skipped so the status checks below never dereference a missing
            // resource.
            if (it == null) return@Observer
            when (it.status) {
                Resource.Status.LOADING -> {
                    alertView.showLoading()
                }
                Resource.Status.FAILED -> {
                    alertView.showNetError(object : LoadingDataTipsView.OnRetryListener {
                        override fun onRetry() {
                            // Retry runs the initial load again, and its result comes back through
                            // this same observer.
                            viewModel.load()
                        }
                    })
                }
                Resource.Status.SUCCESS -> {
                    alertView.hide()
                    // An empty first page shows the no-data view and hides the footer, while a
                    // non-empty page replaces the whole list.
                    if (!it.data.isNullOrEmpty()) {
                        mYFootView.showMore(false)
                        adapter.replaceData(it.data)
                    } else {
                        alertView.showNoData("无数据")
                        mYFootView.hide()
                    }
                }
                else -> {}
            }
        })
        //请求更多状态
        viewModel.moreStatus.observe(this, Observer {
            if (it == null) return@Observer
            when (it.status) {
                Resource.Status.LOADING -> mYFootView.showLoading()

                Resource.Status.FAILED -> {
                    mYFootView.showError("点击重新加载", true)
                }
                Resource.Status.SUCCESS -> {
                    alertView.hide()
                    if (!it.data.isNullOrEmpty()) {
                        adapter.addData(it.data)
                        mYFootView.showMore(false)
                    } else mYFootView.hide()
                }

                else -> mYFootView.showMore(false)
            }
        })

        //请求刷新状态
        viewModel.refreshStatus.observe(this, Observer {
            // The pull-to-refresh indicator is stopped for every emission, including null and
            // failures, before anything else is checked.
            ptrRefresh.refreshComplete()
            if (it == null) return@Observer
            when (it.status) {
                Resource.Status.SUCCESS -> {
                    // A refresh that returns no data, or fails, leaves the current list unchanged.
                    if (!it.data.isNullOrEmpty()) {
                        mYFootView.showMore(false)
                        adapter.replaceData(it.data)
                    }
                }
                else -> {}
            }
        })

        //开始加载数据
        mYFootView.hide()
        // The footer stays hidden until the first page succeeds and shows it.
        viewModel.load()
    }
}
