/*
 * Shows a pull-to-refresh, paged list of past PK topics backed by PkViewModel. The refresh header,
 * the retry action and the first load all call load(), and the footer's load-more calls
 * loadMore(). Two LiveData streams bring the results back: the list state replaces the adapter's
 * data and the more status appends to it. Each stream also updates the footer, the refresh header
 * and the tips view. Views, listeners and observers are all set up before the first load() starts
 * at the end of initData.
 */
package com.dratetia.libraries.clcommunity.ui.detail

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.dratetia.libraries.clcommunity.ui.BaseActivity
import com.dratetia.libraries.clcommunity.ui.adapter.PkHistoryAdapter
import com.dratetia.libraries.clcommunity.ui.detail.vm.PkViewModel
import com.dratetia.libraries.clcommunity.ui.feature.util.LinearLayoutManagerAccurateOffset
import com.dratetia.libraries.clcommunity.ui.main.util.PkHItemDecoration
import com.dratetia.libraries.clcommunity.widget.DratetiaPtrRefresh
import com.dratetia.libraries.clui.multitype.list.YFootView
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

class ForumPkHistoryActivity : BaseActivity() {

    /**
     * Lazy, so the view model is only looked up on first use, which happens inside initData once
     * the activity exists.
     */
    private val viewModelHolder = lazy {
        ViewModelProviders.of(this).get(PkViewModel::class.java)
    }

    private val viewModel: PkViewModel
        get() = viewModelHolder.value

    private lateinit var alertView: LoadingDataTipsView
    private lateinit var ptrRefresh: DratetiaPtrRefresh
    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: PkHistoryAdapter
    private lateinit var footView: YFootView

    override fun getLayoutId(): Int {
        return R.layout.clcom_pk_history_layout
    }

    override fun initData() {
        toolbar?.setMiddleTitle("往期精彩话题PK")
        this.alertView = findViewById(R.id.alertview)
        this.ptrRefresh = findViewById(R.id.clMulti_main_ptr_frame)
        this.recyclerView = findViewById(R.id.mutiRecyclerView)

        // The list is linear, with the PK item decoration added below.
        this.recyclerView.layoutManager = LinearLayoutManagerAccurateOffset(this)
        this.adapter = PkHistoryAdapter()
        this.recyclerView.adapter = adapter
        this.recyclerView.addItemDecoration(PkHItemDecoration())

        this.ptrRefresh.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                viewModel.load()
            }
        })

        // Only vertical drags start a refresh, so a horizontal swipe inside the list does not
        // trigger one.
        this.ptrRefresh.disableWhenHorizontalMove(true)

        this.footView = YFootView(this, R.drawable.clcom_selector_list_item_white_gray, recyclerView)
        this.adapter.addFooterView(footView)

        // The footer's load-more asks only for the next page; its result arrives through
        // moreStatus, not the list state.
        this.footView.setOnMoreListener(object : YFootView.LoadMoreListener {

            override fun onLoadMore() {
                viewModel.loadMore()
            }
        })

        viewModel.getListState().observe(this, Observer {
            when (it?.status) {
                Resource.Status.FAILED -> {
                    // The retry action is only installed while the list is empty, which is when
                    // the tips view is the content on screen; retrying runs a full load().
                    if (adapter.itemCount == 0) {
                        this.alertView.setOnRetryListener(object : LoadingDataTipsView.OnRetryListener {
                            override fun onRetry() {
                                viewModel.load()
                            }
                        })
                    }
                    // Ends the pull header whether or not a retry was set up, so a failed refresh
                    // does not leave it spinning.
                    ptrRefresh.refreshComplete()
                }
                Resource.Status.SUCCESS -> {
                    if (it.data.isNullOrEmpty()) {
                        ptrRefresh.refreshComplete()
                        // An empty result only shows the no-history message when nothing is
                        // listed; otherwise the items already shown stay.
                        if (adapter.itemCount == 0) {
                            alertView.showMessage("没有历史pk")
                        }
                    } else {
                        ptrRefresh.refreshComplete()
                        alertView.hideLoading()
                        // A refresh replaces the whole list rather than appending, so pulling
                        // again never duplicates items.
                        adapter.replaceData(it.data)
                        // A page shorter than 10 items is taken as the last one. For example, 7
                        // items remove the footer, while exactly 10 keep a "view more" footer for
                        // loadMore.
                        if ((it.data?.size ?: 0) < 10) {
                            footView.removeFooter()
                        } else {
                            footView.showViewMore(false)
                        }
                    }
                }
                else -> {}
            }
        })

        viewModel.moreStatus.observe(this, Observer {
            when (it?.status) {
                Resource.Status.FAILED -> {
                    // A failed next page keeps the loaded items and turns the footer into a
                    // tap-to-reload message.
                    footView.showMessage("点击重新加载", true)
                }
                Resource.Status.SUCCESS -> {
                    if (it.data.isNullOrEmpty()) {
                        // An empty next page means there are no more pages, so the footer is
                        // removed.
                        footView.removeFooter()
                    } else {
                        // Appends after the items already shown; the same 10-item rule below
                        // decides whether more pages may follow.
                        adapter.addData(it.data)
                        if ((it.data?.size ?: 0) < 10) {
                            footView.removeFooter()
                        } else {
                            footView.showViewMore(false)
                        }
                    }
                }
                Resource.Status.LOADING -> {
                    footView.startLoading()
                }
                else -> {}
            }
        })

        // Puts the tips view in its default state before the first request starts.
        alertView.showDefault()
        viewModel.load()
    }
}
