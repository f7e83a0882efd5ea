/*
 * Hosts a pull-to-refresh list page whose subclasses supply the adapter and the refresh and
 * load-more actions. On the first onCreateView the layout is inflated and wired once: the adapter
 * gets a footer provider, the footer's "more" action calls onLoadMore, and a pull-down calls
 * onRefresh. Subclasses feed results back through setData for a first page and addMoreData for
 * later pages. Those calls decide from the hasMore count whether the footer stays, and the error
 * methods choose between a full-page tips view and a footer message plus toast.
 */
package cn.branonex.dratetia.ui.main.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.dratetia.R
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.libraries.clui.multitype.list.YFootView
import com.dratetia.libraries.clui.multitype.list.items.FootItem
import com.dratetia.libraries.clui.multitype.list.provider.FootProvider
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.support.cllistfragment.ListAdapter
import com.dratetia.support.cllistfragment.ListFragmentPtrRefresh
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

abstract class QuestionListFragment<A : ListAdapter> : Fragment() {

    protected lateinit var mRootView: ViewGroup
    protected lateinit var mRecyclerView: RecyclerView
    private lateinit var mYFootView: YFootView
    protected lateinit var mPtrRefresh: ListFragmentPtrRefresh
    private lateinit var mFootProvider: FootProvider
    protected lateinit var loading: LoadingDataTipsView
    private lateinit var mAdapter: A
    protected val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(activity)

    abstract fun onViewReady(savedInstanceState: Bundle?)
    abstract fun onRefresh()
    abstract fun onLoadMore()
    abstract fun getAdapter(): A

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root view is kept across view recreation, so initViews and onViewReady run only once
        // per fragment instance.
        if (!this::mRootView.isInitialized) {
            mRootView = inflater.inflate(R.layout.fragment_question_list, null) as ViewGroup
            initViews(savedInstanceState)
        }
        return mRootView
    }

    protected open fun onPreInit() {}

    private fun initViews(savedInstanceState: Bundle?) {
        // onPreInit runs before getAdapter, so subclasses can prepare state that the adapter
        // needs.
        onPreInit()
        mAdapter = getAdapter() ?: throw NullPointerException("the adapter can not be null")
        mRecyclerView = mRootView.findViewById(R.id.mutiRecyclerView)
        mRecyclerView.layoutManager = layoutManager
        mFootProvider = FootProvider()
        // The footer item type is registered before the adapter is attached, so footer rows can be
        // bound from the first layout.
        mAdapter.register(FootItem::class.java, mFootProvider)
        mYFootView = YFootView(activity, R.drawable.yfoot_view_bg, mRecyclerView)
        mYFootView.setOnMoreListener {
            onLoadMore()
        }
        mFootProvider.setFooterView(mYFootView)
        mPtrRefresh = mRootView.findViewById(R.id.clMulti_main_ptr_frame)
        loading = mRootView.findViewById(R.id.alertview)
        // A pull is accepted only when the content cannot scroll further up. Releasing it starts
        // onRefresh, which must end with setData, showError or showNetError so the spinner stops.
        mPtrRefresh.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                onRefresh()
            }
        })
        // Horizontal drags do not trigger a pull.
        mPtrRefresh.disableWhenHorizontalMove(true)
        mRecyclerView.adapter = mAdapter
        // Called last, after the adapter is attached and every view field is set.
        onViewReady(savedInstanceState)
    }

    /**
     * Notifies the whole data set, so every visible row is rebound.
     */
    fun setHasLoadMore(hasLoadMore: Boolean) {
        mAdapter.setShowFooter(hasLoadMore)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Replaces the list contents. An empty collection shows the tips text only if the adapter has
     * no items yet.
     */
    fun setData(data: Any, tips: String = "暂无内容", hasMore: Int = 0) {
        val items = ItemList()
        if (data is Collection<*>) {//列表
            if (data.isEmpty()) {
                showEmptyTips(tips)
                showNoMore()
            } else {
                showLoading()
                items.addAll(data)
                // A hasMore value larger than the page size removes the footer. For example,
                // hasMore 20 with 10 items removes it, while the default 0 with 10 items keeps
                // "more" visible.
                if (hasMore > data.size) {
                    showNoMore()
                } else {
                    showHasMore()
                }
            }
        } else {
            showLoading()
            items.add(data)
            // A single object counts as one item, so hasMore 2 or more removes the footer.
            if (hasMore > 1) {
                showNoMore()
            } else {
                showHasMore()
            }
        }
        // Refresh is stopped only after the new items are set.
        mAdapter.setItems(items)
        stopRefresh()
    }

    /**
     * Appends a page without stopping the pull-refresh state. An empty collection appends nothing
     * and removes the footer.
     */
    fun addMoreData(data: Any, hasMore: Int = 0) {
        val items = ItemList()
        if (data is Collection<*>) {
            if (data.isEmpty()) {
                showNoMore()
            } else {
                if (hasMore > data.size) {
                    showNoMore()
                } else {
                    showHasMore()
                }
                items.addAll(data)
            }
        } else {
            items.add(data)
            if (hasMore > 1) {
                showNoMore()
            } else {
                showHasMore()
            }
        }
        mAdapter.appendItems(items)
    }

    fun stopRefresh() {
        mPtrRefresh.refreshComplete()
    }

    /**
     * 空视图
     */
    fun showEmptyTips(tips: String) {
        // If the adapter already has items, no empty view is shown.
        if (mAdapter.getItems().isNullOrEmpty()) {
            loading.showNoData(tips)
        }
    }

    /**
     * 加载底部错误
     */
    fun showFootError(msg: String) {
        mYFootView.showMessage(msg, true)
    }

    fun showHasMore() {
        mYFootView.showViewMore(false)
    }

    fun showNoMore() {
        mYFootView.removeFooter()
    }

    /**
     * Hides the tips view so the list shows through.
     */
    protected fun showLoading() {
        loading.hide()
    }

    /**
     * Puts the tips view into its loading state.
     */
    protected fun hideLoading() {
        loading.showLoading()
    }

    fun showNetError(hasFoot: Boolean = false) {
        stopRefresh()
        // With no items, a retry view covers the page. Otherwise only a toast appears, plus a
        // footer message if hasFoot is true.
        if (mAdapter.getItems().isEmpty()) {
            loading.showNetError(object : LoadingDataTipsView.OnRetryListener {
                override fun onRetry() {
                    // Retry shows the loading state, then reruns onRefresh.
                    hideLoading()
                    onRefresh()
                }
            })
        } else {
            if(hasFoot){
                showFootError("网络不给力，点击重新加载")
            }
            TipToast.show(context, "网络不给力")
        }
    }

    fun showError(msg: String = "加载失败，点击重新加载", hasFoot: Boolean = false) {
        stopRefresh()
        // Same split as showNetError, but the full-page error shows msg and has no retry listener.
        if (mAdapter.getItems().isEmpty()) {
            loading.showError(msg)
        } else {
            if(hasFoot){
                showFootError(msg)
            }
            TipToast.show(context, msg)
        }
    }
}
