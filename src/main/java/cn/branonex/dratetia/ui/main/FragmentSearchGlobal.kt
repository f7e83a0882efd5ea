/*
 * Runs a global search screen that switches between a saved-history list and a result list.
 * SearchDialog sends keywords in through the callbacks: a non-empty submitted keyword starts
 * viewModel.search, and an emptied keyword returns to the history view. Three SearchViewModel
 * LiveData values are observed: the load state toggles the tip view, the history group and the
 * results; the result list feeds SearchAdapter; each keyword is saved to HistoryPrefs and passed
 * to both adapters. onCreateView must build the views and adapters before observeViewModel
 * registers observers, because the observers use them.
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
import com.dratetia.libraries.clui.tips.LoadingDataTipsView

class FragmentSearchGlobal : Fragment(), SearchDialog.SearchCallback, SearchDialog.KeywordProvider {
    override fun onKeywordSubmitted(keyword: String?) {
        // A null or empty keyword returns here, so no search is started.
        viewModel.search(keyword?.takeIf { it.isNotEmpty() } ?: return)
    }

    override fun onKeywordChanged(newKeyword: String?) {
        // Only an empty or null keyword changes the views; typing a non-empty keyword leaves the
        // current results showing until it is submitted.
        if (TextUtils.isEmpty(newKeyword)) {
            historyGroup.visibility = View.VISIBLE
            loadingView.hideTips()
            resultList.visibility = View.GONE
        }
    }

    /**
     * Returns null until the view model holds a keyword.
     */
    override fun getKeyword(): String? {
        return viewModel.keywordValue.value
    }

    lateinit var mainView: ViewGroup
    lateinit var resultList: RecyclerView
    lateinit var historyList: RecyclerView
    lateinit var historyClear: View
    lateinit var historyGroup: Group
    lateinit var loadingView: LoadingDataTipsView
    lateinit var viewModel: SearchViewModel
    lateinit var adapter: SearchAdapter
    lateinit var historyAdapter: HistoryAdapter

    private fun observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(SearchViewModel::class.java)
        // Mode 0 is set right after the view model is fetched, before any search can run from this
        // fragment.
        viewModel.mode = 0
        viewModel.moreResults.observe(this, Observer {
            it ?: return@Observer
            when (it.status) {
                LoadState.LoadStatus.SUCCESS -> {
                    loadingView.hideLoading()
                    resultList.visibility = View.VISIBLE
                }
                LoadState.LoadStatus.FAILED -> {
                    // Retry shows the loading tip again and reruns the last search through
                    // refreshSearch.
                    loadingView.showError(object : LoadingDataTipsView.OnRetryListener {
                        override fun onRetry() {
                            loadingView.showLoading()
                            viewModel.refreshSearch()
                        }

                    })
                }
                // While loading, both lists are hidden, so only the tip view is visible.
                LoadState.LoadStatus.LOADING -> {
                    loadingView.showLoading()
                    historyGroup.visibility = View.GONE
                    resultList.visibility = View.GONE
                }
            }
        })
        viewModel.getResultList().observe(this, Observer {
            it ?: return@Observer
            // An empty result shows the no-data tip and also clears old rows, so results from an
            // earlier keyword do not stay in the adapter.
            if (it.isEmpty()) {
                loadingView.showNoData("暂无搜索结果", R.drawable.alert_empty)
                adapter.clearData()
            } else {
                adapter.replaceData(it)
            }
        })
        // Each non-null keyword is saved to preferences, added to the visible history list and
        // handed to the result adapter.
        viewModel.keywordValue.observe(this, Observer { keyword ->
            keyword ?: return@Observer
            HistoryPrefs.addHistory(activity, keyword)
            historyAdapter.addKeyword(keyword)
            adapter.setKeyword(keyword)
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view and its adapters are kept in fields, so a later onCreateView reuses
        // them instead of building new ones.
        if (!::mainView.isInitialized) {
            mainView = inflater.inflate(R.layout.fragment_search_global, null) as ViewGroup
            resultList = mainView.findViewById(R.id.result_list)
            historyList = mainView.findViewById(R.id.history_list)
            historyClear = mainView.findViewById(R.id.history_clear)
            historyGroup = mainView.findViewById(R.id.history_group)
            loadingView = mainView.findViewById(R.id.alert)


            historyClear.setOnClickListener {
                HistoryPrefs.clearHistory(it.context)
                historyAdapter.clearData()
            }

            resultList.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            historyList.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

            historyAdapter = HistoryAdapter(this)
            // A null history list leaves the history adapter empty.
            val list = HistoryPrefs.getHistoryList(activity)
            if (list != null) {
                historyAdapter.replaceData(list)
            }
            historyList.adapter = historyAdapter

            adapter = SearchAdapter()
            resultList.adapter = adapter

            // Passing an empty keyword puts the screen in its starting state: history visible,
            // tips hidden, results gone.
            onKeywordChanged("")
        }
        observeViewModel()
        return mainView
    }

    companion object {
        fun create(): Fragment {
            return FragmentSearchGlobal()
        }
    }

}
