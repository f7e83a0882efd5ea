/*
 * Hosts a RecyclerView inside a pull-to-refresh frame, with a PageAlertView for loading, empty and
 * error states and a YFootView footer for paging. onCreateView inflates the layout once, and
 * initView wires the adapter, the footer provider and the refresh handler, then calls onViewReady.
 * Subclasses supply getAdapter, refresh and loadMore. Their results come back through setData to
 * replace the list, addMoreData to append, or showError and showNetError. A pull gesture calls
 * refresh and the footer's more action calls loadMore, while setData and the error methods end the
 * pull animation through stopRefresh.
 */
package com.dratetia.support.cllistfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.libraries.clui.multitype.list.YFootView
import com.dratetia.libraries.clui.multitype.list.items.FootItem
import com.dratetia.libraries.clui.multitype.list.provider.FootProvider
import cn.branonex.dratetia.widget.PageAlertView
import com.dratetia.libraries.clui.tips.TipToast
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

/**
 * ListFragment 2:
 * 新版的ListFragment，返回数据配合MultiTypeAdapter使用。
 * 集成封装YFootView，提供分页加载
 * 集成封装PageAlertView，提供刷新错误和空数据后的状态展示
 * 集成封装ListFragmentPtrRefresh，提供刷新功能
 */
abstract class ListFragment2<A : ListAdapter> : Fragment() {

    protected lateinit var mRootView: ViewGroup

    protected lateinit var mRecyclerView: RecyclerView
    /**
     * The setter is private, so subclasses can read this value but not replace it; initView
     * installs this instance on mRecyclerView.
     */
    protected var layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(activity)
        private set
    protected lateinit var mPtrRefresh: ListFragmentPtrRefresh
    protected lateinit var loading: PageAlertView
    private lateinit var mFootProvider: FootProvider
    private lateinit var mYFootView: YFootView

    /**
     * Assigned only in initView, so every data and error method here must run after onCreateView.
     */
    private lateinit var mAdapter: A

    /**
     * 为列表设置数据
     *
     * @param obj     集合或者对象(单个对象一律转为集合)
     * @param defTips 当数据列表为空时的提示
     * @param pageSize 一页的条数，少于它即到底
     */
    fun setData(obj: Any, defTips: String = "暂无内容", pageSize: Int = 0) {
        val itemList: ItemList = ItemList()
        // A value that is not a Collection is wrapped as a one-item list; an empty collection
        // shows defTips and removes the footer, while setItems below still clears the adapter.
        if (obj is Collection<*>) {
            if (obj.isEmpty()) {
                showTips(defTips)

                showFootEnd()
            } else {
                hideLoading()

                itemList.addAll(obj)
                // With pageSize 50 and 20 items the footer is removed; with the default pageSize of 0
                // the more view is hidden.
                if (pageSize > obj.size) {
                    showFootEnd()
                } else {
                    hideFootLoading()
                }
            }
        } else {
            hideLoading()

            itemList.add(obj)
            // A single object counts as one item, so pageSize 2 or more removes the footer and 0
            // or 1 only hides the more view.
            if (pageSize > 1) {
                showFootEnd()
            } else {
                hideFootLoading()
            }
        }

        // Replaces the whole adapter content, then ends any running pull-to-refresh.
        mAdapter.setItems(itemList)

        stopRefresh()
    }

    /**
     * Appends instead of replacing, and leaves the alert view and refresh state alone; an empty
     * collection appends nothing and removes the footer.
     */
    fun addMoreData(obj: Any, pageSize: Int = 0) {
        val itemList: ItemList = ItemList()
        if (obj is Collection<*>) {
            if (obj.isEmpty()) {
                showFootEnd()
            } else {
                if (pageSize > obj.size) {
                    showFootEnd()
                } else {
                    hideFootLoading()
                }
                itemList.addAll(obj)
            }
        } else {
            itemList.add(obj)
            if (pageSize > 1) {
                showFootEnd()
            } else {
                hideFootLoading()
            }
        }

        mAdapter.appendItems(itemList)
    }

    fun replaceItem(obj: Any, position: Int) {
        // Passes obj and position straight to the adapter's insertItem.
        mAdapter.insertItem(obj, position)
    }

    /**
     * 显示网络不稳定，点击重新加载时会调用refresh方法
     * @param more    当列表下拉到底的时候，是否显示提示
     */
    fun showNetError(more: Boolean = false) {
        stopRefresh()

        // With no items shown, the error takes the whole page and its click hides the alert and
        // calls refresh; otherwise the list stays, a toast shows and the footer message appears
        // only when more is true.
        if (mAdapter.getItems().isEmpty()) {
            loading.showNetError(View.OnClickListener {
                hideLoading()

                refresh()
            })
        } else {
            if (more) {
                showFootMessage("网络不给力，点击重新加载")
            }
            TipToast.show(context, "网络不给力")
        }
    }

    /**
     * 显示返回错误
     *
     * @param msg          提示信息
     * @param more    当列表下拉到底的时候，是否显示提示
     */
    fun showError(msg: String = "加载失败，点击重新加载", more: Boolean = false) {
        stopRefresh()

        if (mAdapter.getItems().isEmpty()) {
            loading.showMessage(msg, 0)
        } else {
            if (more) {
                showFootMessage(msg)
            }
            TipToast.show(context, msg)
        }
    }

    fun showTips(tips: String) {
        loading.showMessage(tips, 0)
    }

    fun showFootMessage(msg: String) {
        mYFootView.showMessage(msg, true)
    }

    fun stopRefresh() {
        mPtrRefresh.refreshComplete()
    }

    protected fun hideLoading() {
        loading.hideLoading()
    }

    protected fun showLoading() {
        loading.showLoading()
    }

    fun hideFootLoading() {
        mYFootView.showViewMore(false)
    }

    fun showFootEnd() {
        mYFootView.removeFooter()
    }

    /**
     * 设置是否需要加载更多，开发者可根据返回数组是否为空主动提供刷新
     */
    fun setHasLoadMore(hasLoadMore: Boolean) {
        mAdapter.setShowFooter(hasLoadMore)
        // A full notify is needed so the footer row appears or disappears at once.
        mAdapter.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root view is kept across view recreation, so initView runs only once per fragment
        // instance.
        if (!this::mRootView.isInitialized) {
            mRootView = inflater.inflate(R.layout.cllistfragment_fragment_list, null) as ViewGroup

            initView(savedInstanceState)
        }

        return mRootView
    }

    private fun initView(savedInstanceState: Bundle?) {
        // initData runs before getAdapter, so subclasses can prepare state the adapter depends on.
        initData()

        // getAdapter is declared to return a non-null A, so this throw is reached only if an
        // implementation still yields null.
        mAdapter = this.getAdapter() ?: throw NullPointerException("the adapter can not be null")

        mRecyclerView = mRootView.findViewById(R.id.mutiRecyclerView)
        layoutManager = this.layoutManager
        mRecyclerView.layoutManager = layoutManager

        mFootProvider = FootProvider()
        // Registering FootItem lets the adapter render the footer row; the provider then gets the
        // YFootView to show.
        mAdapter.register(FootItem::class.java, mFootProvider)

        mYFootView = YFootView(activity, R.drawable.cllistfragment_selector_list_item_white_gray, mRecyclerView)
        mYFootView.setOnMoreListener(object : YFootView.LoadMoreListener {
            override fun onLoadMore() {
                loadMore()
            }
        })
        mFootProvider.setFooterView(mYFootView)

        mPtrRefresh = mRootView.findViewById(R.id.clMulti_main_ptr_frame)
        loading = mRootView.findViewById(R.id.alertview)
        mPtrRefresh.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // A pull starts only when the content cannot scroll up any further.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                refresh()
            }
        })
        // Horizontal drags are not treated as pulls, which keeps sideways gestures inside the
        // content working.
        mPtrRefresh.disableWhenHorizontalMove(true)

        // The adapter is attached last, so onViewReady sees every view and field set up.
        mRecyclerView.adapter = mAdapter

        this.onViewReady(savedInstanceState)
    }

    open protected fun initData() {}

    /**
     * 初始化控件，此时view中的内容已经构造完毕
     */
    abstract fun onViewReady(savedInstanceState: Bundle?)

    /**
     * 刷新列表的方法
     */
    abstract fun refresh()

    /**
     * 加载更多的方法
     */
    abstract fun loadMore()

    /**
     * Called once, from initView.
     */
    abstract fun getAdapter(): A
}
