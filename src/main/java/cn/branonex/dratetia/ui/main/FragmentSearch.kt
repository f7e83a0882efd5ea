/*
 * Shows a search page that switches between a search history list and a paged result list.
 * onCreateView builds the views and adapters once, then setupViewModel binds a fragment-scoped
 * SearchViewModel on every call. Two LoadState streams drive the full-page loading view and the
 * list footer, a list stream fills the result adapter page by page, and each new keyword is saved
 * to the history prefs and the history list. The fragment arguments "type" and "keyword" set the
 * search mode and start the first search, while the SearchDialog callbacks feed typed and
 * submitted text back in.
 */
package cn.branonex.dratetia.ui.main

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.extra.result.LoadState
import cn.branonex.dratetia.ui.main.search.adapter.HistoryAdapter
import cn.branonex.dratetia.ui.main.search.adapter.SearchAdapter
import cn.branonex.dratetia.ui.main.search.vm.SearchViewModel
import cn.branonex.dratetia.utils.prefs.HistoryPrefs
import cn.branonex.dratetia.widget.dialog.SearchDialog
import com.dratetia.libraries.clui.multitype.list.YFootView
import com.dratetia.libraries.clui.tips.LoadingDataTipsView

open class FragmentSearch : Fragment(), SearchDialog.SearchCallback, SearchDialog.KeywordProvider {

    companion object {
        // Creates a search page for the given type, pre-filled with the keyword
        fun newInstance(type: Int, keyword: String): Fragment {
            return FragmentSearch().apply {
                val args = Bundle()
                args.putInt("type", type)
                args.putString("keyword", keyword)
                arguments = args
            }
        }
    }

    /**
     * Views and adapters are assigned once in onCreateView and reused when the view is recreated.
     */
    lateinit var mainView: ViewGroup
    lateinit var resultList: RecyclerView
    lateinit var historyList: RecyclerView
    lateinit var historyClear: View
    lateinit var historyGroup: Group
    lateinit var loadingView: LoadingDataTipsView
    private lateinit var footView: YFootView

    lateinit var viewModel: SearchViewModel
    lateinit var adapter: SearchAdapter
    lateinit var historyAdapter: HistoryAdapter

    private fun setupViewModel() {
        // ViewModelProviders.of(this) scopes the model to this fragment, so the same instance is
        // returned on every setupViewModel call.
        viewModel = ViewModelProviders.of(this).get(SearchViewModel::class.java)
        // Missing arguments fall back to mode 0.
        viewModel.mode = arguments?.getInt("type") ?: 0

        // State of the first page load
        viewModel.moreResults.observe(this, object : Observer<LoadState> {
            override fun onChanged(state: LoadState?) {
                state?.run {
                    when (this.status) {
                        LoadState.LoadStatus.LOADING -> {
                            // Clearing here means a new search starts from an empty adapter, which
                            // the result observer relies on to decide between replacing and
                            // appending.
                            adapter.clearData()
                            loadingView.showLoading()
                            historyGroup.visibility = View.GONE
                            resultList.visibility = View.GONE
                        }
                        LoadState.LoadStatus.FAILED -> {
                            // The retry listener shows the spinner again and reruns the current
                            // search through refreshSearch.
                            loadingView.showNetError(object : LoadingDataTipsView.OnRetryListener {
                                override fun onRetry() {
                                    loadingView.showLoading()
                                    viewModel.refreshSearch()
                                }
                            })
                        }
                        LoadState.LoadStatus.SUCCESS -> {
                            loadingView.hideLoading()
                            resultList.visibility = View.VISIBLE
                        }
                    }
                }
            }
        })

        // State of loading further pages, shown in the footer
        viewModel.results.observe(this, object : Observer<LoadState> {
            override fun onChanged(state: LoadState?) {
                state?.run {
                    when (this.status) {
                        LoadState.LoadStatus.LOADING -> {
                            footView.startLoading();
                        }
                        LoadState.LoadStatus.FAILED -> {
                            // A failed next-page load replaces the footer spinner with a retry
                            // message.
                            footView.showMessage("点击重新加载", true)
                        }
                        LoadState.LoadStatus.SUCCESS -> {
                            footView.showViewMore(false)
                        }
                    }
                }
            }
        })

        // Each emitted list is one page. Example: a first page of 10 items on an empty adapter
        // calls replaceData and shows "view more"; a next page of 4 calls addData and removes the
        // footer, because 4 is below 10.
        viewModel.getResultList().observe(this, object : Observer<List<Any?>> {
            override fun onChanged(list: List<Any?>?) {
                list?.run {
                    if (this.isEmpty()) {
                        // An empty page while nothing is shown means the keyword had no hits at
                        // all; an empty page after earlier pages only removes the footer.
                        if (adapter.getDataSize() == 0) {
                            loadingView.showNoData("暂无搜索结果", R.drawable.cl_g_xl_noresult)
                            adapter.clearData()
                        }
                        footView.removeFooter()
                    } else {
                        // A short page means there is nothing more to load
                        if (this.size < 10) {
                            footView.removeFooter()
                        } else {
                            footView.showViewMore(false)
                        }

                        // An empty adapter means this is the first page of a search, so it
                        // replaces the list; later pages are appended.
                        if (adapter.getDataSize() == 0) {
                            adapter.replaceData(this)
                        } else {
                            adapter.addData(this)
                        }
                    }
                }
            }
        })

        // Runs for every keyword the view model publishes, storing it in the history prefs and the
        // history list, and passing it to the result adapter.
        viewModel.keywordValue.observe(this, object : Observer<String> {
            override fun onChanged(keyword: String?) {
                keyword?.let {
                    HistoryPrefs.addHistory(activity, keyword)
                    historyAdapter.addKeyword(keyword)
                    adapter.setKeyword(keyword)
                }
            }
        })

        // Showing the history first gives the page its empty state; the argument keyword, when
        // non-empty, then starts a search whose LOADING state switches to results.
        onKeywordChanged("")
        onKeywordSubmitted(arguments?.getString("keyword"))
    }

    override fun getKeyword(): String? {
        // SearchDialog can ask before onCreateView has set up the view model; null is returned in
        // that case.
        if (::viewModel.isInitialized) {
            return viewModel.keywordValue.value
        } else {
            return null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (!this::mainView.isInitialized) {
            // Inflated with a null parent, so the root's XML layout params are not applied.
            mainView = inflater.inflate(R.layout.cl__fragment_search, null) as ViewGroup
            resultList = mainView.findViewById(R.id.result_list)
            historyList = mainView.findViewById(R.id.history_list)
            historyClear = mainView.findViewById(R.id.history_clear)
            historyGroup = mainView.findViewById(R.id.history_group)
            loadingView = mainView.findViewById(R.id.alert)

            historyClear.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Prefs and adapter are cleared together so the stored history and the shown
                    // list stay in step.
                    HistoryPrefs.clearHistory(v.context)
                    historyAdapter.clearData()
                }
            })

            resultList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            historyList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

            historyAdapter = HistoryAdapter(this)
            // A null history list leaves the history adapter empty.
            HistoryPrefs.getHistoryList(activity)?.run {
                historyAdapter.replaceData(this)
            }
            historyList.adapter = historyAdapter

            adapter = SearchAdapter()
            footView = YFootView(activity, R.drawable.cl_g_footer_loading)
            footView.setOnMoreListener(object : YFootView.LoadMoreListener {
                override fun onLoadMore() {
                    // The next page arrives through getResultList and is appended, since the
                    // adapter already holds data.
                    viewModel.loadNextPage()
                }
            })
            // The footer is attached to the list and registered as the adapter's footer before the
            // adapter is set on the RecyclerView.
            footView.setListView(resultList)
            adapter.addFooterView(footView)
            resultList.adapter = adapter
        }

        // Runs on every onCreateView call, including those that reuse mainView.
        setupViewModel()

        return mainView
    }

    override fun onKeywordChanged(newText: String?) {
        // An empty keyword brings the search history back
        if (TextUtils.isEmpty(newText)) {
            historyGroup.visibility = View.VISIBLE
            loadingView.hide()
            resultList.visibility = View.GONE
        }
    }

    /**
     * Null or empty submissions are ignored, so they neither search nor add a history entry.
     */
    override fun onKeywordSubmitted(keyword: String?) {
        if (!keyword.isNullOrEmpty()) {
            viewModel.search(keyword)
        }
    }
}
