/*
 * Shows paged flash news and mirrors it into the shared FlashInfoManager. onInitData starts the
 * first load and observes the ViewModel, whose results replace or append items or show a failure
 * toast, and each non-empty update is copied into the manager. The fragment also registers a
 * scroll listener on the manager, so scrollToTop and scrollToItem calls reach this list, and it
 * resets the manager when destroyed.
 */
package com.dratetia.libraries.clinfo.ui.info

import android.os.Bundle
import android.os.Handler
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.ui.info.adapter.FlashInforAdapter
import com.dratetia.libraries.clinfo.ui.info.provider.InfoFlashTranProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoFlashWhiteProvider
import com.dratetia.libraries.clinfo.viewmodel.InfoListViewModel
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.support.cllistfragment.ListFragment
import com.dratetia.support.clutils.utils.CollectionUtils
import com.facebook.drawee.view.SimpleDraweeView

/**
 * 闪电新闻
 */
class FragmentFlashInfo : ListFragment<FlashInforAdapter>() {

    /**
     * Created in getAdapter. setUserVisibleHint checks that they exist because the hint can arrive
     * before that.
     */
    private lateinit var tranProvider: InfoFlashTranProvider
    private lateinit var whiteProvider: InfoFlashWhiteProvider

    private var infoType = "3005"
    private var pageSize = 20
    private var from: String? = null
    private var reportPosition: String? = null
    private var firstShow = true
    /**
     * Set after a page is appended. onTop consumes it to fire at most one loadMore per appended
     * page, and it is cleared when no more pages exist.
     */
    private var loading = false

    private val viewModel: InfoListViewModel by lazy {
        ViewModelProviders.of(this).get(InfoListViewModel::class.java)
    }

    private lateinit var adapter: FlashInforAdapter

    companion object Factory {

        @JvmStatic
        fun newInstance(from: String?): FragmentFlashInfo {
            val args = Bundle()
            args.putString("from", from)
            val fragment = FragmentFlashInfo()
            fragment.arguments = args
            return fragment
        }
    }

    fun getIsFirstShow(): Boolean {
        return firstShow
    }

    override fun onRefresh() {
        viewModel.load(infoType, pageSize, from, reportPosition)
    }

    override fun onLoadMore() {
        viewModel.loadMore(infoType, pageSize, from, reportPosition)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the shared list and the listeners that capture this fragment.
        FlashInfoManager.instance.reset()
    }

    public override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Pending exposures are reported only on the first visible call, but firstShow is cleared
        // on every visible call.
        if (isVisibleToUser) {
            if (firstShow) {
                if (::tranProvider.isInitialized && ::whiteProvider.isInitialized) {
                    tranProvider.reportPendingExposure()
                    whiteProvider.reportPendingExposure()
                }
            }
            firstShow = false
        }
    }

    override fun onInitData(savedInstanceState: Bundle?) {
        from = arguments?.getString("from")
        reportPosition = arguments?.getString("report_position")
        viewModel.load(infoType, pageSize, from, reportPosition)
        // Each result first ends both refresh indicators, whatever its type: 1 replaces the list,
        // 2 appends a page, and 3 shows a retry toast.
        viewModel.data.observe(this, Observer { result ->
            stopRefresh()
            refreshLayout.refreshComplete()
            when (result.type) {
                1 -> {
                    updateItems(result.items, true, result.isMore)
                }
                2 -> {
                    updateItems(result.items, false, result.isMore)
                }
                3 -> {
                    Toast.makeText(activity, "网络请求失败，请重试", Toast.LENGTH_SHORT).show()
                }
            }
        })
        FlashInfoManager.instance.setScrollListener(object : FlashInfoManager.ScrollListener {
            override fun onTop() {
                if (loading) {
                    loading = false
                    onLoadMore()
                }
            }

            override fun onScrollTo(index: Int) {
                // Puts the target at the top with no offset, and clears stackFromEnd so the list
                // lays out from the top.
                val layoutManager = this@FragmentFlashInfo.layoutManager as LinearLayoutManager
                layoutManager.scrollToPositionWithOffset(index, 0)
                layoutManager.stackFromEnd = false
                //回调当前界面的 图片控件
                Handler().post {
                    // Runs as a posted message, not at once. The child index is relative to the
                    // first visible row: index 7 with row 5 first visible gives child 2, whose
                    // ivBig image becomes the current view.
                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    val childAt = layoutManager.getChildAt(index - firstVisibleItemPosition)
                    val ivBig = childAt?.findViewById<SimpleDraweeView>(R.id.ivBig)
                    FlashInfoManager.instance.setCurrentView(ivBig)
                }
            }
        })
    }

    /**
     * Builds both providers and registers each under its own model class.
     */
    override fun getAdapter(): FlashInforAdapter {
        tranProvider = InfoFlashTranProvider(this)
        whiteProvider = InfoFlashWhiteProvider(this)
        adapter = FlashInforAdapter()
        adapter.register(InfoFlashTranProvider.InfoFlashTranProviderModel::class.java, tranProvider)
        adapter.register(InfoFlashWhiteProvider.InfoFlashWhiteProviderModel::class.java, whiteProvider)
        return adapter
    }

    fun updateItems(items: ItemList, isRefresh: Boolean, isMore: Boolean) {
        // An empty page only stops the load-more indicator and leaves the list and flags
        // unchanged.
        if (CollectionUtils.isNotEmpty(items)) {
            if (isRefresh) {
                adapter.setItems(items)
            } else {
                adapter.appendItems(items)
                loading = true
            }
            // The manager always receives the whole adapter list, not just the new page.
            FlashInfoManager.instance.replaceItems(adapter.items)
            // With more pages, the loading state ends. With none, loading is cleared so onTop
            // cannot request again, and the end footer is shown.
            if (isMore) {
                finishLoading()
                stopLoadMore()
            } else {
                loading = false
                showNoMoreFooter()
            }
        } else {
            stopLoadMore()
        }
    }
}
