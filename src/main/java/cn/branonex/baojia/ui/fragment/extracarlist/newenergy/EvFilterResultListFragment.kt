/*
 * Shows new-energy cars that match a filter, in a two-column staggered grid. The filter arrives as
 * a string in the fragment arguments. fetchResults turns it into a query map, adds the type and
 * is_show_data keys, and enqueues a Retrofit search with the current pos cursor. The callback
 * stops the indicators and passes the data to showFilterResult, which builds the items, hands them
 * to ListFragment and keeps the returned cursor for the next onLoadMore. onRefresh resets pos to
 * DEFAULT_TIP, the value that marks a first page.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.newenergy

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.api.BaojiaService
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.baojia.model.RankCarModel
import cn.branonex.baojia.ui.fragment.extracarlist.adapter.EvFilterResultListAdapter
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider.EvFilterItemViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.RankTitleViewProvider
import com.dratetia.support.clutils.utils.ActivityUtils
import cn.branonex.baojia.utils.GsonUtils
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.support.cldata.DataFactory
import com.dratetia.support.cllistfragment.ListFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

class EvFilterResultListFragment : ListFragment<EvFilterResultListAdapter>() {

    /**
     * Paging cursor. It is null at first, DEFAULT_TIP after onRefresh, and otherwise the last pos
     * the server returned.
     */
    private var pos: String? = null
    /**
     * Filter string from the arguments, parsed by GsonUtils.parseMap at the start of every fetch.
     */
    private var params: String? = null
    /**
     * Query map sent with the search. Whenever params is non-null, it is rebuilt from params on
     * every fetch, so the keys added below never build up on a stale map.
     */
    private var paramsMap: HashMap<String, String>? = null

    private var rankType: String = ""

    private fun fetchResults() {
        params?.let {
            paramsMap = GsonUtils.parseMap(it)
        }
        // Falls back to an empty map when there is no params string on the first fetch, or when
        // parsing gives null.
        if (paramsMap == null) {
            paramsMap = HashMap()
        }
        // These keys are put after parsing, so they override any type or is_show_data key carried
        // in the filter string. For example, a filter of {"type":"x"} with rankType "2" sends
        // type=2.
        paramsMap?.put("type", rankType)
        paramsMap?.put("is_show_data", "1")
        DataFactory.create(BaojiaService::class.java)
            .searchEnergyLists(pos, paramsMap)
            .enqueue(object : Callback<JsonGlobalResult<RankCarModel>> {
                override fun onResponse(
                    call: Call<JsonGlobalResult<RankCarModel>>?,
                    response: Response<JsonGlobalResult<RankCarModel>>?
                ) {
                    // The reply is asynchronous, so the callback returns before touching views
                    // when the host activity is reported invalid.
                    if (ActivityUtils.isInvalidActivity(activity)) return
                    stopRefresh()
                    stopLoading()
                    // A null response, body or data leaves the grid unchanged; only the indicators
                    // are stopped.
                    response?.body()?.data?.let { showFilterResult(it) }
                }

                override fun onFailure(
                    call: Call<JsonGlobalResult<RankCarModel>>?,
                    t: Throwable?
                ) {
                    if (ActivityUtils.isInvalidActivity(activity)) return
                    stopRefresh()
                    stopLoading()
                    Toast.makeText(activity, "", Toast.LENGTH_SHORT).show()
                }
            })
    }

    override fun onLoadMore() {
        fetchResults()
    }

    override fun onRefresh() {
        pos = DEFAULT_TIP
        fetchResults()
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // StaggeredGridLayoutManager with a span count of 2 and vertical orientation, so results
        // fill two vertical columns.
        return StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    override fun onResume() {
        super.onResume()
        // Logs one of two analytics events: one when rankType is "1", another for any other value.
        if (TextUtils.equals("1", rankType)) {
            EventTracker.logEventValue(activity, "", "")
        } else {
            EventTracker.logEventValue(activity, "", "")
        }
    }

    override fun getAdapter(): EvFilterResultListAdapter {
        return EvFilterResultListAdapter()
    }

    override fun onInitData(savedInstanceState: Bundle?) {
        arguments?.apply {
            // rankType is required, and the !! throws if it is missing. paramsResult may be null,
            // which leaves the filter map empty apart from the two keys added in fetchResults.
            rankType = getString("rankType")!!
            params = getString("paramsResult")
        }
        fetchResults()
        mRecyclerView.isVerticalScrollBarEnabled = false
    }

    private fun showFilterResult(response: RankCarModel) {
        val itemList = ItemList()
        // The title goes only on a page whose request used DEFAULT_TIP, so later pages never
        // repeat it.
        if (pos == DEFAULT_TIP) {
            response?.common?.let {
                if (!TextUtils.isEmpty(it.desc)) {
                    itemList.add(RankTitleViewProvider.TitleItem(it.desc))
                }
            }
        }
        response.lists?.let {
            mRecyclerView.visibility = View.VISIBLE
            for (item in it) {
                itemList.add(EvFilterItemViewProvider.FilterItem(item))
            }
            showResult(itemList, pos == DEFAULT_TIP, 20)
        } ?: kotlin.run {
            if (pos == DEFAULT_TIP) {
                mRecyclerView.visibility = View.GONE
            }
            showErrorOrEmpty(
                pos == DEFAULT_TIP, "", ""
            )
        }

        // The cursor is saved after rendering, so the first-page checks above refer to this
        // request. A missing pos leaves the next onLoadMore on the same cursor.
        response?.pos?.let {
            pos = it
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(rankType: String, params: String): EvFilterResultListFragment {
            return EvFilterResultListFragment().apply {
                val bundle = Bundle()
                bundle.putString("rankType", rankType)
                bundle.putString("paramsResult", params)
                arguments = bundle
            }
        }
    }
}
