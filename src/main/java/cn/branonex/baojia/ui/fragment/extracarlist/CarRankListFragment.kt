/*
 * Loads and pages one ranking list for the rank type in its arguments. requestRankData sends the
 * rank type, the pagePosition cursor and the queryParams map, cancelling any call still in flight.
 * onRefresh first resets the cursor to ListFragment.DEFAULT_TIP, while onLoadMore reuses the
 * cursor saved from the last response. renderModel turns the response into rows chosen by rank
 * type and stores the next cursor. applyConditions, called by the parent fragment, rewrites the
 * query map and refreshes.
 */
package cn.branonex.baojia.ui.fragment.extracarlist

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.api.BaojiaService
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.baojia.model.RankCarModel
import cn.branonex.baojia.model.RankConditon
import cn.branonex.baojia.ui.fragment.extracarlist.adapter.RankListAdapter
import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemNumberViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemPopularViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemSafeViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.RankTitleViewProvider
import com.dratetia.support.clutils.utils.ActivityUtils
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.support.cllistfragment.ListFragment
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

class CarRankListFragment : ListFragment<RankListAdapter>() {
    companion object {

        @JvmStatic
        fun newInstance(rankType: String) =
            CarRankListFragment().apply {
                arguments = Bundle().apply {
                    putString("rankType", rankType)
                }
            }
    }

    /**
     * Null before the first refresh, DEFAULT_TIP right after onRefresh, then the pos value of each
     * response; renderModel compares it with DEFAULT_TIP to decide whether it is rendering the
     * first page.
     */
    private var pagePosition: String? = null
    /**
     * Created on first use; entries are only put or overwritten, never removed, so a condition
     * that later has no selected value keeps sending the value it had before.
     */
    private var queryParams: HashMap<String, String>? = null
    private var currentCall: Call<JsonGlobalResult<RankCarModel>>? = null


    private var rankType: String = ""
    override fun onRefresh() {
        pagePosition = ListFragment.DEFAULT_TIP
        requestRankData()
    }

    override fun onLoadMore() {
        requestRankData()
    }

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

    private fun requestRankData() {
        if (queryParams == null) {
            queryParams = HashMap()
            queryParams?.put("model_type", "1")
        }
        // Retrofit reports a cancelled call through onFailure, where the isCanceled check drops
        // it, so a superseded request shows no error toast.
        currentCall?.apply {
            if (!this.isCanceled) {
                this.cancel()
            }
        }

        currentCall = DataFactory.create(BaojiaService::class.java).getRankLists(rankType, pagePosition, queryParams)
        currentCall?.enqueue(object : Callback<JsonGlobalResult<RankCarModel>> {
            override fun onFailure(call: Call<JsonGlobalResult<RankCarModel>>?, e: Throwable?) {
                if (ActivityUtils.isActivityInvalid(activity) || call?.isCanceled == true) {
                    return
                }
                // Both indicators are stopped because either a refresh or a load-more may have
                // started this request.
                stopRefresh()
                stopLoading()
                Toast.makeText(activity, "", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<JsonGlobalResult<RankCarModel>>?, response: Response<JsonGlobalResult<RankCarModel>>?) {
                if (ActivityUtils.isActivityInvalid(activity)) {
                    return
                }
                stopRefresh()
                stopLoading()
                // With no body or data the indicators still stop, but the list and cursor stay
                // unchanged.
                response?.body()?.data?.apply { renderModel(this) }
            }
        })
    }

    override fun getAdapter(): RankListAdapter {
        return RankListAdapter()
    }


    override fun onInitData(savedInstanceState: Bundle?) {
        arguments?.apply {
            rankType = getString("rankType")
        }
        requestRankData()
        mRecyclerView.isVerticalScrollBarEnabled = false
    }

    /**
     * Example: after a refresh the cursor is DEFAULT_TIP, so a non-empty common.desc becomes a
     * title row above the cars. If that response carries pos "p2", the next onLoadMore requests
     * with "p2"; the cursor no longer matches DEFAULT_TIP, so no title row is added.
     */
    private fun renderModel(model: RankCarModel) {
        val itemList = ItemList()
        if (pagePosition == ListFragment.DEFAULT_TIP) {
            model.common?.apply {
                if (!TextUtils.isEmpty(desc)) {
                    itemList.add(RankTitleViewProvider.TitleItem(desc))
                }
            }
        }
        // A non-null but empty list still goes through showResult. Only a null list counts as
        // error or empty, and the list is hidden only when that happens on the first page.
        if (model.lists != null) {
            mRecyclerView.visibility = View.VISIBLE
            model.lists?.apply {
                // Row type follows rankType: "1" gives numbered items (with 0 as the second
                // argument), "2" gives popular items, and any other value gives the generic car
                // item.
                if (TextUtils.equals("1", rankType)) {
                    forEach {
                        itemList.add(CarItemNumberViewProvider.NumberItem(it, 0))
                    }
                } else if (TextUtils.equals("2", rankType)) {
                    forEach {
                        itemList.add(CarItemPopularViewProvider.PopularItem(it))
                    }
                } else {
                    forEach {
                        itemList.add(CarItemSafeViewProvider.RankCarItem(it))
                    }
                }
            }
            showResult(itemList, pagePosition == ListFragment.DEFAULT_TIP, 20)
        } else {
            if (pagePosition == ListFragment.DEFAULT_TIP) {
                mRecyclerView.visibility = View.GONE
            }
            showErrorOrEmpty(pagePosition == ListFragment.DEFAULT_TIP, "", "")
        }
        // A null pos leaves the cursor unchanged, so the next load-more sends the same cursor
        // again.
        model.pos?.apply {
            pagePosition = this
        }
    }

    /**
     * Example: modelType "2" and a condition whose condition_info.condition_field is "price" with
     * selected value "10-20" put model_type=2 and price=10-20 into the map. Conditions lacking a
     * selection or a field are skipped. onRefresh then resets the cursor and reloads, cancelling
     * any request in flight.
     */
    fun applyConditions(rankConditions: List<RankConditon>?, modelType: String) {
        if (queryParams == null) {
            queryParams = HashMap()
        }
        queryParams?.apply {
            put("model_type", modelType)
            rankConditions?.forEach { conditon ->
                conditon.currentSelect?.value?.let { value ->
                    conditon.condition_info?.condition_field?.let { field ->
                        put(field, value)
                    }
                }
            }
        }
        onRefresh()
    }
}
