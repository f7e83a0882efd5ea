/*
 * A base list screen that subclasses fill with data: on first view creation it builds a vertical
 * RecyclerView backed by a SimpleMultiAdapter, lets the subclass configure the adapter, then calls
 * onViewReady. A loading view is visible from creation until setItem or showEmptyTips hides it.
 * Subclasses pass loaded results to setItem; an empty result falls back to showEmptyTips, which
 * shows the tips view only while the adapter holds no items.
 */
package cn.branonex.baojia.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.ui.ClBaseFragment
import cn.branonex.baojia.ui.fragment.ask_result.SimpleMultiAdapter
import cn.branonex.baojia.utils.SearchCarTypeAllDecoration
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.libraries.clui.tips.LoadingDataTipsView

/**
 * 简单的列表页
 */
abstract class BjBaseSimpleFragment : ClBaseFragment() {

    private lateinit var mainView: View

    private lateinit var loadingView: View

    open fun getRefresh(): Boolean {
        return false
    }

    /**
     * 设置Adapter
     */
    abstract fun setupAdapter(adapter: SimpleMultiAdapter)

    private lateinit var contentLayout: ViewGroup

    private lateinit var listView: RecyclerView

    private lateinit var tipView: LoadingDataTipsView

    private lateinit var simpleAdapter: SimpleMultiAdapter

    /**
     * view初始化完毕
     */
    abstract fun onViewReady()

    /**
     * Tips are shown only for a positive drawable id, so a zero id leaves the tips view unchanged.
     */
    private fun showTips(illRes: Int, tips: String) {
        if (illRes > 0) {
            tipView.showTips(tips, illRes)
        }
    }

    private fun hideTips() {
        tipView.hide()
    }

    private fun initViews() {
        contentLayout = mainView.findViewById<ViewGroup>(R.id.rl_content)
        loadingView = mainView.findViewById<View>(R.id.bj_loading_view)
        // The loading view stays visible until setItem or showEmptyTips sets it to GONE.
        loadingView.setVisibility(View.VISIBLE)
        listView = mainView.findViewById<RecyclerView>(R.id.rec_simple)
        val linearLayoutManager = LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
        listView.setLayoutManager(linearLayoutManager)
        simpleAdapter = SimpleMultiAdapter()
        // setupAdapter runs before the adapter is attached, so types the subclass registers here
        // are in place before the list first binds.
        setupAdapter(simpleAdapter)
        listView.setAdapter(simpleAdapter)
        listView.addItemDecoration(SearchCarTypeAllDecoration())
        // tipView is assigned before onViewReady, so subclasses may call getLoadingView there;
        // hideTips then runs afterwards, hiding any tips shown during onViewReady.
        tipView = mainView.findViewById<LoadingDataTipsView>(R.id.alertview)
        onViewReady()
        hideTips()
    }

    fun getAdapter(): SimpleMultiAdapter {
        return simpleAdapter
    }

    fun getLoadingView(): LoadingDataTipsView {
        return tipView
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Views are built only on the first call that has a container; later calls return the
        // cached view without running initViews again.
        if (!::mainView.isInitialized && container != null) {

            mainView = inflater.inflate(R.layout.bj_fragment_simple_list_new, null)
            initViews()

        }
        return mainView
    }

    fun setItem(itemList: ItemList) {
        loadingView.setVisibility(View.GONE)
        // An empty list is not passed to the adapter; it shows a fixed network-error message
        // instead.
        if (itemList.size != 0) {
            simpleAdapter.setItems(itemList)
        } else {
            showEmptyTips("网络异常，请稍后再试")
        }
    }

    protected fun showEmptyTips(emptyTips: String) {
        loadingView.setVisibility(View.GONE)
        // If the adapter already holds items, the list is kept and no empty tip covers it.
        if (simpleAdapter.getItems() != null && simpleAdapter.getItems()!!.size != 0) {
            return
        }
        // An empty or null message shows the view's default no-data state instead of the custom
        // drawable and text.
        if (TextUtils.isEmpty(emptyTips)) {
            tipView.showNoData()
        } else {
            showTips(R.drawable.bj_alert_no_content, emptyTips)
        }
    }
}
