/*
 * Builds a scrolling filter screen for cars. loadData starts two independent requests, and each
 * one that returns stores its data and calls buildItems, which rebuilds the whole adapter list
 * from both conditionModel and seriesGroups. Changing the price range or a condition calls
 * getResultNumber, which sends the parameters from getParamsMpa and, when the reply has a count,
 * writes that count into conditionModel and rebuilds the list. The result button opens
 * NewEnergyFilterResultActivity with the same parameters as JSON. itemCount marks where the filter
 * rows end, so the scroll listener can show the letter sidebar only below them.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.newenergy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.branonex.baojia.AppType
import cn.branonex.baojia.Baojia
import cn.branonex.baojia.R
import cn.branonex.baojia.api.BaojiaService
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.model.ConditionItem
import cn.branonex.baojia.model.EvCarConditionModel
import cn.branonex.baojia.model.EvCarSeriesGroupModel
import cn.branonex.baojia.model.EvCarSeriesModel
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.baojia.model.RankConditon
import cn.branonex.baojia.ui.BaseFragment
import cn.branonex.baojia.ui.fragment.carIntro.widget.stick.StickHeaderItemDecoration
import cn.branonex.baojia.ui.fragment.extracarlist.adapter.EvFilterAdapter
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider.BjAdBannerProvider
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider.EvConditonViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider.EvNormalFilterViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider.EvNormalTitleViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider.EvRangeSelectViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider.EvResultButtonViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider.EvTopButtonViewProvider
import com.dratetia.support.clutils.utils.ActivityUtils
import cn.branonex.baojia.utils.BaojiaAdHelper
import cn.branonex.baojia.utils.GsonUtils

import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.libraries.clui.sidebar.CLSideBarView
import com.dratetia.support.cldata.CLData

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewEnergyFilterFragment : BaseFragment() {

    private lateinit var mainView: View
    private lateinit var recView: RecyclerView
    private lateinit var sidebarView: CLSideBarView
    private var conditionModel: EvCarConditionModel? = null
    private var seriesGroups: List<EvCarSeriesGroupModel>? = null
    private lateinit var simpleAdapter: EvFilterAdapter
    /**
     * Counts only the filter rows at the top of the list, not series titles or series rows. For
     * example, with top_tab present and 3 conditions it is 1 + 1 + 3 + 1 + 1 = 7.
     */
    private var itemCount = 0

    /**
     * Rebuilds the list from scratch on every call, so it can run after either request in any
     * order. While conditionModel is still null, only series rows appear and itemCount stays 0.
     */
    private fun buildItems() {
        val itemList = ItemList()
        val letters = ArrayList<Char>()
        itemCount = 0
        conditionModel?.apply {
            top_tab?.apply {
                itemCount++
                itemList.add(EvTopButtonViewProvider.TopButtonItem(this))
            }
            itemCount++
            itemList.add(EvRangeSelectViewProvider.RangeSelectItem())
            condition_list?.apply {
                itemCount += this.size
                itemList.addAll(this)
            }
            itemCount++
            itemList.add(EvResultButtonViewProvider.ResultButtonItem(result_num))
            itemCount++
            itemList.add(
                BjAdBannerProvider.AdBannerItem(
                    when (Baojia.getAppConstant().appName) {
                        AppType.DrivingTest.value -> {
                            BaojiaAdHelper.BANNERS_J_EV
                        }
                        AppType.QueryViolations.value -> {
                            BaojiaAdHelper.BANNERS_Q_EV
                        }
                        else -> {
                            BaojiaAdHelper.BANNERS_Q_EV
                        }
                    }
                )
            )
        }

        seriesGroups?.apply {
            for (model in this) {
                // A group with a null or empty name gets no title row and no sidebar letter, but
                // its series are still appended under the previous title.
                if (!model.gorup_name.isNullOrEmpty()) {
                    // Only the first character is used, and repeats are skipped, so letters keep
                    // first-seen order. For example, names "Aa", "Ab", "Ba" give [A, B].
                    model.gorup_name?.firstOrNull()?.apply {
                        if (!letters.contains(this)) {
                            letters.add(this)
                        }
                    }
                    itemList.add(EvNormalTitleViewProvider.TitleItem(model.gorup_name))
                }
                model.group_list?.apply {
                    itemList.addAll(this)
                }
            }
        }

        simpleAdapter.setItems(itemList)
        sidebarView.setLetters(letters)
    }

    /**
     * Sent as the "price" parameter and replaced by each onRange call.
     */
    private var priceRange = "0-100"

    private fun onRange(range: String) {
        priceRange = range
        getResultNumber()
    }

    /**
     * For each condition group, joins the values of the checked items with commas and stores them
     * under that group's condition_field. Checked values "a" and "c" out of three give "a,c", and
     * a group with nothing checked still sends an empty string. A group without condition_info or
     * condition_field is left out.
     */
    private fun getParamsMpa(): HashMap<String, String> {
        // 构造参数
        val paramsMpa = HashMap<String, String>()
        paramsMpa["price"] = priceRange

        conditionModel?.condition_list?.let {
            for (conditon in it) {
                val keyBuffer = StringBuffer()
                conditon.condition_list?.apply {
                    for (item in this) {
                        if (keyBuffer.toString().isNotEmpty()) {
                            if (item.isChecked) {
                                keyBuffer.append(",${item.value}")
                            }
                        } else {
                            if (item.isChecked) {
                                keyBuffer.append("${item.value}")
                            }
                        }
                    }
                }
                conditon.condition_info?.apply {
                    condition_field?.apply {
                        paramsMpa[this] = keyBuffer.toString()
                    }
                }
            }
        }
        return paramsMpa
    }

    /**
     * Only result_num is taken from the reply, and the rest of it is ignored. A reply with a null
     * count leaves the list unchanged, and a failure shows a toast. Both callbacks return early
     * once the activity is finished, so no view is touched after that.
     */
    private fun getResultNumber() {
        val paramsMpa = getParamsMpa()
        val service = CLData.create(BaojiaService::class.java)
        service.getEvConditionSearchResult(paramsMpa)
            .enqueue(object : Callback<JsonGlobalResult<EvCarConditionModel>> {
                override fun onFailure(call: Call<JsonGlobalResult<EvCarConditionModel>>?, t: Throwable?) {
                    if (ActivityUtils.isActivityFinished(activity)) {
                        return
                    }
                    Toast.makeText(activity, "网络请求失败，请稍后再试！", Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(call: Call<JsonGlobalResult<EvCarConditionModel>>?, response: Response<JsonGlobalResult<EvCarConditionModel>>?) {
                    if (ActivityUtils.isActivityFinished(activity)) {
                        return
                    }
                    response?.body()?.data?.apply {
                        if (this.result_num != null) {
                            // If the first condition request has not returned yet, conditionModel
                            // is null and the count is dropped, but the list is still rebuilt.
                            this@NewEnergyFilterFragment.conditionModel?.result_num = this.result_num
                            buildItems()
                        }
                    }
                }
            })
    }

    /**
     * Any condition change triggers a new count request, and getParamsMpa reads the checked states
     * back from the items held in conditionModel.
     */
    private fun onSelect(changedItem: ConditionItem) {
        getResultNumber()
    }

    private fun registerProviders(adapter: EvFilterAdapter) {
        // Maps each row class to its view provider: RankConditon rows come from condition_list and
        // EvCarSeriesModel rows come from group_list.
        adapter.register(RankConditon::class.java, EvConditonViewProvider(::onSelect))
        adapter.register(EvCarSeriesModel::class.java, EvNormalFilterViewProvider())
        adapter.register(EvNormalTitleViewProvider.TitleItem::class.java, EvNormalTitleViewProvider())
        adapter.register(EvRangeSelectViewProvider.RangeSelectItem::class.java, EvRangeSelectViewProvider(::onRange))
        adapter.register(EvResultButtonViewProvider.ResultButtonItem::class.java, EvResultButtonViewProvider(::resultClick))
        adapter.register(BjAdBannerProvider.AdBannerItem::class.java, BjAdBannerProvider(this))
        adapter.register(EvTopButtonViewProvider.TopButtonItem::class.java, EvTopButtonViewProvider())
    }

    /**
     * Logs the click, then passes the current parameters as a JSON string, which the result
     * activity reads under "paramsResult".
     */
    private fun resultClick(view: View) {
        EventTracker.logEventValue(view.context, "732_xnyindexV1.1.0", "查看按钮点击")
        NewEnergyFilterResultActivity.launch(view.context, GsonUtils.getJsonFromMap(getParamsMpa()));
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mainView = inflater.inflate(R.layout.bj_fragment_energy_filter, null)
        // initViews runs as soon as the view is inflated, so both data requests start here.
        initViews()
        return mainView
    }

    /**
     * The providers are registered and the sticky-header decoration is built from the adapter
     * before the adapter is attached, and the sidebar is bound after the adapter is set.
     */
    private fun initViews() {
        recView = mainView.findViewById(R.id.rec_view)
        sidebarView = mainView.findViewById(R.id.sidebar)
        recView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        simpleAdapter = EvFilterAdapter()
        registerProviders(simpleAdapter)
        val headerItemDecoration = StickHeaderItemDecoration.Builder(simpleAdapter).build()
        recView.addItemDecoration(headerItemDecoration)
        recView.adapter = simpleAdapter
        sidebarView.bindRecyclerView(recView)
        loadData()
        setupScrollListener()
    }

    private fun loadData() {

        val service = CLData.create(BaojiaService::class.java)

        // The condition request and the series request are independent, and their replies can
        // arrive in either order.
        service.evCondition.enqueue(object : Callback<JsonGlobalResult<EvCarConditionModel>> {
            override fun onResponse(
                call: Call<JsonGlobalResult<EvCarConditionModel>>?,
                response: Response<JsonGlobalResult<EvCarConditionModel>>?
            ) {
                if (ActivityUtils.isActivityFinished(activity)) {
                    return
                }
                response?.body()?.data?.apply {
                    conditionModel = this
                    buildItems()
                }
            }

            override fun onFailure(call: Call<JsonGlobalResult<EvCarConditionModel>>?, t: Throwable?) {
                if (ActivityUtils.isActivityFinished(activity)) {
                    return
                }
                Toast.makeText(activity, "网络请求失败，请稍后再试！", Toast.LENGTH_SHORT).show()
            }
        })

        // Each series reply replaces seriesGroups completely before the list is rebuilt.
        service.evSeriesGroups.enqueue(object : Callback<JsonGlobalResult<List<EvCarSeriesGroupModel>>> {
            override fun onResponse(
                call: Call<JsonGlobalResult<List<EvCarSeriesGroupModel>>>?,
                response: Response<JsonGlobalResult<List<EvCarSeriesGroupModel>>>?
            ) {
                if (ActivityUtils.isActivityFinished(activity)) {
                    return
                }
                response?.body()?.data?.apply {
                    seriesGroups = this
                    buildItems()
                }
            }

            override fun onFailure(call: Call<JsonGlobalResult<List<EvCarSeriesGroupModel>>>?, t: Throwable?) {
                if (ActivityUtils.isActivityFinished(activity)) {
                    return
                }
                Toast.makeText(activity, "网络请求失败，请稍后再试！", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * 滑动监听 用于判断是否出现右侧快捷栏
     */
    private fun setupScrollListener() {
        // Toggles the sidebar on every scroll event, based on the first visible row.
        recView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (recView.layoutManager is LinearLayoutManager) {
                    val firstCompletelyVisibleItemPosition =
                        (recView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                    // The sidebar shows once the first visible position reaches the series part of
                    // the list. With itemCount 7, position 7 is the first series row, so the
                    // sidebar becomes visible there and hides again at 6.
                    if (firstCompletelyVisibleItemPosition >= itemCount) {
                        sidebarView.visibility = View.VISIBLE
                    } else {
                        sidebarView.visibility = View.GONE
                    }
                }
            }
        })
    }
}
