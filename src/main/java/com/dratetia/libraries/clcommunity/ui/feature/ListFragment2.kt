/*
 * Provides an abstract fragment base for pull-to-refresh lists. onCreateView inflates one shared
 * layout and connects a RecyclerView, a skeleton/tips overlay, a load-more footer and a refresh
 * frame to an adapter that the subclass supplies. Subclasses provide the adapter and the onRefresh
 * and onLoadMore hooks. Results come back through setData for a first page and addMoreData for
 * later pages, and both use the item count to decide whether the footer keeps offering more. The
 * error methods show a full-screen state when the adapter is empty, and a toast with an optional
 * footer tip when items are already shown.
 */
package com.dratetia.libraries.clcommunity.ui.feature

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.widget.DratetiaPtrRefresh
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.libraries.clui.multitype.list.YFootView
import com.dratetia.libraries.clui.multitype.list.items.FootItem
import com.dratetia.libraries.clui.multitype.list.provider.FootProvider
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.support.skeleton.SkeletonRecyclerView
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

/**
 * A is the adapter type supplied by the subclass; it must support register, replaceItems,
 * addItems, insertItems, setShowFooter and getItems as called below.
 */
abstract class ListFragment2<A : ListAdapter> : Fragment() {

    fun showEmptyTips(tips: String) {
        skeletonRecyclerView.showMessage(tips)
    }

    protected lateinit var mRecyclerView: RecyclerView
    protected lateinit var mRootView: ViewGroup
    private lateinit var mYFootView: YFootView
    protected lateinit var tipsView: TextView
    private lateinit var mPtrRefresh: DratetiaPtrRefresh
    private lateinit var mFootProvider: FootProvider
    fun showFootTip(msg: String) {
        mYFootView.showMessage(msg, true)
    }

    fun hideFootLoading() {
        mYFootView.showViewMore(false)
    }

    private lateinit var mAdapter: A
    protected lateinit var skeletonRecyclerView: SkeletonRecyclerView
    protected val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(activity)
    fun showNoMoreFoot() {
        mYFootView.removeFooter()
    }

    fun refreshComplete() {
        mPtrRefresh.refreshComplete()
    }

    protected fun hideSkeleton() {
        skeletonRecyclerView.showSkeleton()
    }

    private fun initViews(bundle: Bundle?) {
        onPrepare()
        // getAdapter runs after onPrepare, so a subclass can set up state the adapter needs in
        // onPrepare; a null result aborts view creation with an exception.
        mAdapter = getAdapter() ?: throw NullPointerException("the adapter can not be null")
        mRecyclerView = mRootView.findViewById(R.id.mutiRecyclerView)
        skeletonRecyclerView = mRootView.findViewById(R.id.skeleton)
        mRecyclerView.layoutManager = layoutManager
        mFootProvider = FootProvider()
        // The footer item type is registered before the adapter is attached to the RecyclerView,
        // so footer rows already have a provider when binding starts.
        mAdapter.register(FootItem::class.java, mFootProvider)
        mYFootView = YFootView(activity, R.drawable.cllistfragment_selector_list_item_white_gray, mRecyclerView)
        mYFootView.setOnMoreListener { onLoadMore() }
        mFootProvider.setFooterView(mYFootView)

        mPtrRefresh = mRootView.findViewById(R.id.clMulti_main_ptr_frame)
        // A pull is accepted only when the content can be pulled down, which means it is scrolled
        // to the top; a completed pull calls the subclass onRefresh.
        mPtrRefresh.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                onRefresh()
            }
        })

        // Starts a refresh as soon as the views are built, so the first load runs onRefresh
        // without any user gesture.
        mPtrRefresh.autoRefresh(true)
        mRecyclerView.adapter = mAdapter

        tipsView = mRootView.findViewById(R.id.tvTips)
        // Runs last, so the subclass sees the adapter, footer, refresh frame and tips view already
        // set.
        onViewInit(bundle)
    }

    abstract fun onViewInit(bundle: Bundle?)

    abstract fun onLoadMore()

    abstract fun onRefresh()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root view is kept across view recreation; later calls return it unchanged without
        // running initViews again, so the setup hooks run once per fragment instance.
        val root = if (!::mRootView.isInitialized) {
            mRootView = inflater.inflate(R.layout.clcom_fragment_common, container, false) as ViewGroup
            initViews(savedInstanceState)

            mRootView
        } else mRootView

        return root
    }

    protected open fun onPrepare() {

    }

    fun setHasLoadMore(hasLoadMore: Boolean) {
        mAdapter.setShowFooter(hasLoadMore)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * loadCount is the expected page size. For example, with loadCount 20, a list of 12 items
     * removes the footer because no further page is expected, while 20 items keep it and reset the
     * loading state. A single non-collection item removes the footer only when loadCount is above
     * 1.
     */
    fun setData(data: Any, tips: String = "暂无内容",loadCount:Int=0) {
        val b1 = ItemList()
        if (data is Collection<*>) {
            if (data.isEmpty()) {
                showEmptyTips(tips)
                showNoMoreFoot()
            } else {
                showSkeleton()
                b1.addAll(data)
                if (loadCount> b1.size) {
                    showNoMoreFoot()
                } else hideFootLoading()
            }
        } else {
            showSkeleton()
            b1.add(data)
            if (loadCount > 1) {
                showNoMoreFoot()
            } else {
                hideFootLoading()
            }
        }
        // The adapter contents are replaced in every case, including an empty collection, and the
        // refresh spinner is then stopped.
        mAdapter.replaceItems(b1)
        refreshComplete()
    }

    /**
     * Unlike setData, this appends items and leaves the skeleton and refresh state untouched; with
     * the default loadCount of 0, a non-empty collection never removes the footer.
     */
    fun addMoreData(data: Any,loadCount:Int=0) {
        val b1 = ItemList()
        if (data is Collection<*>) {
            if (data.isEmpty()) {
                showNoMoreFoot()
            } else {
                if (loadCount> data.size) {
                    showNoMoreFoot()
                } else {
                    hideFootLoading()
                }
                b1.addAll(data)
            }
        } else {
            b1.add(data)
            if (loadCount> 1) {
                showNoMoreFoot()
            } else {
                hideFootLoading()
            }
        }
        mAdapter.addItems(b1)
    }

    abstract fun getAdapter(): A

    protected fun showSkeleton() {
        skeletonRecyclerView.hideSkeleton()
    }

    fun showNetError(showFoot: Boolean = false) {
        refreshComplete()
        // An empty adapter means nothing is visible, so the error takes over the whole list with a
        // retry action that calls hideSkeleton and then reloads through onRefresh.
        if (mAdapter.getItems().isEmpty()) {
            skeletonRecyclerView.showErrorWithRetry {
                hideSkeleton()
                onRefresh()
            }
        } else {
            // showFoot lets a failed load-more put a tap-to-retry message in the footer in
            // addition to the toast.
            if (showFoot)
                showFootTip("网络不给力，点击重新加载")
            TipToast.show(context, "网络不给力")
        }
    }

    fun showError(msg: String = "加载失败，点击重新加载", showFoot: Boolean = false) {
        refreshComplete()
        if (mAdapter.getItems().isEmpty()) {
            skeletonRecyclerView.showTips(msg)
        } else {
            if (showFoot)
                showFootTip(msg)
            TipToast.show(context, msg)
        }
    }


    /**
     * Inserts items at position pos without changing the footer, skeleton or refresh state.
     */
    fun setItems(items: ItemList, pos: Int) {
        mAdapter.insertItems(items, pos)
    }

}
