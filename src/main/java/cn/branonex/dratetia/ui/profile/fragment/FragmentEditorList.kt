/*
 * Shows a paged list for a user id and list type read from fragment arguments, using
 * EditorListViewModel for data and the ListFragment base class for the list, footer and error
 * views. newInstance stores the arguments, and onInitData reads them, installs EditorPtrHandler so
 * pull-to-refresh can be switched off, subscribes to the view model and starts the first load.
 * Pull-to-refresh calls load again, while load-more calls reload. First-page results arrive on
 * data and later pages on nextData, and state drives the loading, empty, error and footer views.
 */
package cn.branonex.dratetia.ui.profile.fragment

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import cn.branonex.dratetia.base.LoadState
import cn.branonex.dratetia.ui.profile.adapter.EditorListAdapter
import cn.branonex.dratetia.ui.profile.vm.EditorListViewModel
import cn.branonex.dratetia.utils.OffNullObserver
import cn.branonex.dratetia.utils.ifNotEmpty
import cn.branonex.dratetia.widget.MainDiscoverDecoration
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.support.cllistfragment.ListFragment

class FragmentEditorList : ListFragment<EditorListAdapter>() {

    private lateinit var viewModel: EditorListViewModel
    private lateinit var adapter: EditorListAdapter
    private var uid: String? = null
    private var listType: String? = null

    override fun onLoadMore() {
        viewModel.reload()
    }

    override fun onRefresh() {
        viewModel.load(uid, listType)
    }

    override fun onPreInit() {
        super.onPreInit()
        adapter = EditorListAdapter(this)
    }

    /**
     * Returns the adapter built in onPreInit, so the base class must call onPreInit before it asks
     * for the adapter.
     */
    override fun getAdapter(): EditorListAdapter {
        return adapter
    }

    override fun onInitData(savedInstanceState: Bundle?) {
        // A missing arguments bundle or key falls back to refresh enabled; newInstance always
        // writes the key, so the fallback only matters for other ways of creating the fragment.
        val refreshEnable = arguments?.getBoolean("editor_list_refresh", true) ?: true
        refreshLayout.setPtrHandler(EditorPtrHandler(refreshEnable))

        uid = arguments?.getString("extra_uid")
        listType = arguments?.getString("editor_list_type")
        recyclerView.addItemDecoration(MainDiscoverDecoration())
        viewModel = ViewModelProvider(this).get(EditorListViewModel::class.java)
        viewModel.data.observe(this, OffNullObserver { result ->
            result.ifNotEmpty({
                val itemList = ItemList()
                itemList.addAll(it)
                // First-page results pass true and 20 here, while appended pages from nextData
                // pass false and 1.
                showResult(itemList, true, 20)
            }, {
                showErrorPage("")
            })
        })

        viewModel.nextData.observe(this, OffNullObserver { result ->
            val itemList = ItemList()
            itemList.addAll(result)
            showResult(itemList, false, 1)
        })

        viewModel.state.observe(this, OffNullObserver { state ->
            stopRefresh()
            when (state) {
                is LoadState.Loading -> {
                    showErrorPage("")
                }
                is LoadState.Empty -> {
                    showErrorPage("暂无原创内容")
                }
                is LoadState.Idle -> {
                    showLoading()
                    showNoMoreFooter()
                }
                is LoadState.Error -> {
                    showLoadMoreError(state.message)
                }
                else -> {
                    showLoading()
                }
            }
        })
        // Starts the first load once the observers are registered, so its results reach the
        // handlers above; later first-page loads come from onRefresh.
        viewModel.load(uid, listType)
    }

    companion object {
        @JvmStatic
        fun newInstance(uid: String, type: String?, refreshEnable: Boolean) : FragmentEditorList {
            val bundle = Bundle()
            bundle.putString("extra_uid", uid)
            bundle.putString("editor_list_type", type)
            bundle.putBoolean("editor_list_refresh", refreshEnable)
            val fragment = FragmentEditorList()
            fragment.arguments = bundle
            return fragment
        }
    }

}
