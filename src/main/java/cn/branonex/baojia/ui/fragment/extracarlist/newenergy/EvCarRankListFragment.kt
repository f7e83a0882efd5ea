/*
 * Shows a paged ranking of new-energy cars for one rank type, which it reads from the fragment
 * arguments. onInitData, onRefresh and onLoadMore all go through fetchRank. fetchRank enqueues a
 * Retrofit call with the current pos cursor, and its callback stops the refresh and loading
 * indicators and hands the data to showRank. showRank builds an ItemList, passes it to the base
 * ListFragment and stores the cursor the server returns, so the next onLoadMore continues from
 * there. onRefresh resets pos to DEFAULT_TIP first, and that value is what marks a page as the
 * first one.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.newenergy

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.api.BaojiaService
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.baojia.model.RankCarModel
import cn.branonex.baojia.ui.fragment.extracarlist.adapter.RankListAdapter
import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemNumberViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.RankTitleViewProvider
import com.dratetia.support.clutils.utils.ActivityUtils
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.support.cldata.DataFactory
import com.dratetia.support.cllistfragment.ListFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

class EvCarRankListFragment : ListFragment<RankListAdapter>() {

    /**
     * Paging cursor sent with each request. It is null until onRefresh or a response sets it, and
     * it is replaced by the response's pos after each successful page.
     */
    private var pos: String? = null

    /**
     * Extra query map, created empty on the first fetch so that getEnergyRankLists always receives
     * a non-null map.
     */
    private var params: HashMap<String, String>? = null
    private var rankType: String = ""

    private fun fetchRank() {
        if (params == null) {
            params = HashMap()
        }
        DataFactory.create(BaojiaService::class.java)
            .getEnergyRankLists(rankType, pos, params)
            .enqueue(object : Callback<JsonGlobalResult<RankCarModel>> {
                override fun onResponse(
                    call: Call<JsonGlobalResult<RankCarModel>>?,
                    response: Response<JsonGlobalResult<RankCarModel>>?
                ) {
                    // The reply arrives asynchronously, so the callback returns before touching
                    // any view or indicator when the host activity is reported invalid.
                    if (ActivityUtils.isInvalidActivity(activity)) return
                    stopRefresh()
                    stopLoading()
                    // A null response, body or data leaves the list unchanged; only the indicators
                    // are stopped.
                    response?.body()?.data?.let { showRank(it) }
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
        fetchRank()
    }

    override fun onRefresh() {
        pos = DEFAULT_TIP
        fetchRank()
    }

    /**
     * Logs one of three analytics events chosen by rankType: "1", "2", or any other value.
     */
    override fun onResume() {
        super.onResume()
        if (TextUtils.equals(rankType, "1")) {
            EventTracker.logEventValue(activity, "", "")
        } else if (TextUtils.equals(rankType, "2")) {
            EventTracker.logEventValue(activity, "", "")
        } else {
            EventTracker.logEventValue(activity, "", "")
        }
    }

    override fun getAdapter(): RankListAdapter {
        return RankListAdapter()
    }

    override fun onInitData(savedInstanceState: Bundle?) {
        arguments?.apply {
            // newInstance always stores this key; a fragment created without it throws here
            // because of the !! assertion.
            rankType = getString("rankType")!!
        }
        fetchRank()
        mRecyclerView.isVerticalScrollBarEnabled = false
    }

    private fun showRank(response: RankCarModel) {
        val itemList = ItemList()
        // The description title is added only on a page whose request used DEFAULT_TIP, so later
        // pages never repeat it.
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
                // Rank type "1" tags every row with 1 and every other type tags it with 2, so one
                // NumberItem kind serves both rankings.
                if (TextUtils.equals("1", rankType)) {
                    itemList.add(
                        CarItemNumberViewProvider.NumberItem(
                            item,
                            1
                        )
                    )
                } else {
                    itemList.add(
                        CarItemNumberViewProvider.NumberItem(
                            item,
                            2
                        )
                    )
                }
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

        // The cursor is saved after rendering, so the first-page checks above still refer to the
        // request just answered. If the server sends no pos, the next onLoadMore repeats the same
        // cursor.
        response?.pos?.let {
            pos = it
        }
    }

    companion object {
        /**
         * Packs rankType into the arguments Bundle, where onInitData reads it back.
         */
        @JvmStatic
        fun newInstance(rankType: String): EvCarRankListFragment {
            return EvCarRankListFragment().apply {
                val bundle = Bundle()
                bundle.putString("rankType", rankType)
                arguments = bundle
            }
        }
    }
}
