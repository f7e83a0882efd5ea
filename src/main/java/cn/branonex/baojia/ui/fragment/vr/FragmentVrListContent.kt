/*
 * Shows the VR car list: one row of brands, one row of series for the checked brand, and a titled
 * block of recommended VR cars. Loading starts in initViews with loadBrands. Its success checks
 * the first brand, stores that brand's id in selectedCarId, and starts loadSeries and getMoreData.
 * Each callback saves its result in a field and calls buildItems, which rebuilds the whole adapter
 * list from brandList, seriesList and recommendModel. Brand taps (selectBrand) and CarTypeHolder
 * events from EventBus both reset the checked flags, selectedCarId and the brand row, then reload
 * the series.
 */
package cn.branonex.baojia.ui.fragment.vr

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.api.BaojiaService
import cn.branonex.baojia.model.CarTypeModel
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.baojia.model.VrBrandModel
import cn.branonex.baojia.model.VrCarSeriesModel
import cn.branonex.baojia.model.VrInfoModel
import cn.branonex.baojia.model.VrRecommendModel
import cn.branonex.baojia.params.CarTypeHolder
import cn.branonex.baojia.ui.BaseFragment
import cn.branonex.baojia.ui.fragment.ask_result.SimpleMultiAdapter
import cn.branonex.baojia.ui.fragment.vr.provider.SelectBrandViewProvider
import cn.branonex.baojia.ui.fragment.vr.provider.SelectSeriesViewProvider
import cn.branonex.baojia.ui.fragment.vr.provider.VrItemViewProvider
import cn.branonex.baojia.ui.fragment.vr.provider.VrTitleViewProvider
import com.dratetia.support.clutils.utils.ActivityUtils
import cn.branonex.dratetia.widget.PageAlertView
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.support.cldata.CLData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FragmentVrListContent : BaseFragment() {
    /**
     * Inflated only once, so later onCreateView calls return the same view, adapter and loaded
     * data.
     */
    private lateinit var mainView: View

    private lateinit var listView: RecyclerView
    private lateinit var alertView: PageAlertView
    private lateinit var loadingView: View

    private lateinit var simpleAdapter: SimpleMultiAdapter

    /**
     * 品牌列表
     */
    private var brandList: ArrayList<VrBrandModel>? = null
    private var brandListCache: ArrayList<VrBrandModel>? = null

    /**
     * 车型列表
     */
    private var seriesList: List<VrCarSeriesModel>? = null

    /**
     * 推荐列表
     */
    private var recommendModel: VrRecommendModel? = null

    /**
     * 选中的品牌Id
     */
    private var selectedCarId: String? = ""

    /**
     * Assigned in initAdapter, and both selectBrand and onEventCarSelected call updateBrands on
     * it.
     */
    private lateinit var brandProvider: SelectBrandViewProvider

    /**
     * 加载推荐的全景车型
     */
    private fun getMoreData() {
        // Requests the recommended VR cars for selectedCarId and ignores failures. It is called
        // only from loadBrands, so the recommendations belong to the first brand and are not
        // reloaded when another brand is checked.
        CLData.create(BaojiaService::class.java).getHotVr(selectedCarId).enqueue(object : Callback<JsonGlobalResult<VrRecommendModel>> {
            override fun onResponse(call: Call<JsonGlobalResult<VrRecommendModel>>?, response: Response<JsonGlobalResult<VrRecommendModel>>?) {
                // A callback can arrive after the activity is gone, and returning early keeps it
                // from touching views or fields.
                if (ActivityUtils.isActivityInvalid(getActivity())) return
                if (response != null && response.body() != null && response.body()!!.data != null) {
                    recommendModel = response.body()!!.data
                    buildItems()
                }
            }

            override fun onFailure(call: Call<JsonGlobalResult<VrRecommendModel>>?, t: Throwable?) {
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view and its list are built only once, on the first call that has a container.
        if (!::mainView.isInitialized && container != null) {
            mainView = inflater.inflate(R.layout.bj_fragment_vr_main, null)
            initViews()
        }
        return mainView
    }

    override fun onDestroy() {
        super.onDestroy()
        // This undoes the register call in initViews, so the bus stops delivering CarTypeHolder
        // events to the destroyed fragment.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEventCarSelected(holder: CarTypeHolder) {
        //选中车型后，同步选中对应品牌（列表中没有则添加）并刷新车系
        val carType: CarTypeModel = holder.carType
        // Only masterID and name come from the car type, and the new model's id becomes
        // selectedCarId.
        val vrBrandModel: VrBrandModel = VrBrandModel(carType.masterID.toString(), carType.name, "", "", "", "", "")
        var isSetBool: Boolean = false
        var setIndex: Int = 0
        // If brands have not loaded yet, brandList is null and the whole block is skipped, so the
        // event is dropped. Brands are matched by name. For example, with brands A, B and C, an
        // event for B checks B, unchecks the others and sets setIndex to 1. An event for D appends
        // D as checked, so the size becomes 4 and setIndex 3.
        brandList?.apply {
            for (i in 0..this.size - 1) {
                brandList?.get(i)?.apply {
                    if (this.name.equals(vrBrandModel.name)) {
                        isSetBool = true
                        setIndex = i
                        this.checked = true
                    } else {
                        this.checked = false
                    }
                }
            }

            if (!isSetBool) {
                vrBrandModel.checked = true
                brandList?.add(vrBrandModel)
                setIndex = brandList?.size?.minus(1) ?: 0
            }
            selectedCarId = vrBrandModel.id
            brandProvider.updateBrands(this, setIndex)

            loadSeries()
        }
    }

    /**
     * 加载车辆型号列表
     */
    private fun loadSeries() {
        // The id is captured when the request is sent, so the response can be compared with the
        // current selection.
        val requestedId = selectedCarId
        CLData.create(BaojiaService::class.java).getVrSeriesByBrand(requestedId).enqueue(object : Callback<JsonGlobalResult<List<VrCarSeriesModel>>> {
            override fun onResponse(call: Call<JsonGlobalResult<List<VrCarSeriesModel>>>?, response: Response<JsonGlobalResult<List<VrCarSeriesModel>>>?) {
                if (ActivityUtils.isActivityInvalid(getActivity())) return
                // This drops responses for a brand that is no longer selected. If the user taps A
                // and then B, and A's series arrive after B's request was sent, they are discarded
                // instead of replacing B's list.
                if (requestedId != selectedCarId) return
                // The spinner and alert are cleared even when the body has no data, and in that
                // case the previous seriesList stays on screen.
                loadingView.visibility = View.GONE
                alertView.hide()
                if (response != null && response.body() != null && response.body()!!.data != null) {
                    seriesList = response.body()!!.data
                    buildItems()
                }
            }

            override fun onFailure(call: Call<JsonGlobalResult<List<VrCarSeriesModel>>>?, t: Throwable?) {
                if (ActivityUtils.isActivityInvalid(getActivity())) return
                // The error page appears only when no series list has ever loaded. After that, a
                // failed reload leaves the old list in place.
                if (seriesList == null) {
                    loadingView.visibility = View.GONE
                    alertView.showAlert("网络请求失败，请重试", R.drawable.bj_icon_network_error)
                }
            }
        })
    }

    private fun initViews() {
        //注册订阅者
        EventBus.getDefault().register(this)

        //控件初始化
        listView = mainView.findViewById<RecyclerView>(R.id.rec_list) //recyclerView
        alertView = mainView.findViewById<View>(R.id.bj_alert) as PageAlertView
        loadingView = mainView.findViewById<View>(R.id.bj_loading_view) //loading

        //线性管理布局
        val layoutManager: LinearLayoutManager = LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)

        listView.apply {
            this.layoutManager = layoutManager

            // initAdapter registers every provider before the adapter is attached and before
            // loadBrands runs, so each model type that buildItems adds already has a provider when
            // the responses arrive.
            simpleAdapter = SimpleMultiAdapter()
            simpleAdapter.apply {
                this@FragmentVrListContent.initAdapter(this)
                listView.adapter = this
                loadBrands()//加载数据
            }
        }
    }

    /**
     * 生成数据列表
     */
    private fun buildItems() {
        // The list is rebuilt from scratch on every call, so it can run after any of the three
        // requests finishes, in any order.
        val result: ItemList = ItemList()

        brandList?.apply {
            // All brands go into a single row item.
            result.add(SelectBrandViewProvider.BrandListModel(this))
        }

        seriesList?.apply {
            result.add(SelectSeriesViewProvider.SeriesListModel(this))
        }

        // Recommendations are added only once a series list exists. If they arrive first, they
        // appear when loadSeries triggers the next rebuild, always below the series row.
        if (seriesList != null && recommendModel != null && recommendModel?.vr_list != null) {
            val sectionName = recommendModel?.section_info?.section_name
            if (sectionName != null) {
                result.add(VrTitleViewProvider.TitleModel(sectionName))
            } else {
                // This fixed title is used when the response gives no section name.
                result.add(VrTitleViewProvider.TitleModel("热门车型全景"))
            }

            recommendModel?.vr_list!!.forEach {
                // Each recommended item is tagged with a fixed string before it is added, and null
                // entries skip the tagging.
                it?.itemTypeForSuoa = "热门车型全景点击"
            }
            result.addAll(recommendModel?.vr_list!!)
        }
        simpleAdapter.setItems(result)
    }

    private fun trackSeriesClick(model: VrCarSeriesModel) {
        // Logs one analytics event for each series tap, with a value made from a fixed prefix and
        // the series name.
        EventTracker.logEventValue(getActivity(), "728_VRkcindexV1.0.1", "车系点击_" + model.series_name)
    }

    private fun loadBrands() {
        CLData.create(BaojiaService::class.java).getHotVrBrands().enqueue(object : Callback<JsonGlobalResult<ArrayList<VrBrandModel>>> {
            override fun onResponse(call: Call<JsonGlobalResult<ArrayList<VrBrandModel>>>?, response: Response<JsonGlobalResult<ArrayList<VrBrandModel>>>?) {
                if (ActivityUtils.isFragmentInvalid(this@FragmentVrListContent)) {
                    return
                }
                // The spinner is hidden on every valid response, even one with no data.
                loadingView.visibility = View.GONE
                if (response != null && response.body() != null && response.body()?.data != null) {
                    brandList = response.body()?.data
                    brandListCache = brandList

                    // Only a non-empty list starts the follow-up requests: the first brand is
                    // checked, its id drives both loadSeries and getMoreData, and buildItems shows
                    // the brand row at once. An empty list leaves the screen with no rows and no
                    // alert.
                    if (!brandList.isNullOrEmpty()) {
                        selectedCarId = brandList?.get(0)?.id

                        brandList?.get(0)?.checked = true
                        loadSeries()
                        getMoreData()
                        buildItems()
                    }
                }
            }

            override fun onFailure(call: Call<JsonGlobalResult<ArrayList<VrBrandModel>>>?, t: Throwable?) {
                if (ActivityUtils.isActivityInvalid(getActivity())) return
                // The error page appears only if brands have never loaded. Tapping it shows the
                // spinner again and calls loadBrands, and another failure sets the same kind of
                // listener again.
                if (brandList == null) {
                    loadingView.visibility = View.GONE
                    alertView.showAlert("网络请求失败,请稍后再试", R.drawable.bj_icon_network_error)
                    alertView.setOnClickListener(View.OnClickListener {
                        loadingView.visibility = View.VISIBLE
                        loadBrands()
                    })
                }
            }
        })
    }

    private fun initAdapter(adapter: SimpleMultiAdapter) {
        // Brand taps go to selectBrand, while series taps only log an analytics event.
        brandProvider = SelectBrandViewProvider { vrBrandModel: VrBrandModel -> selectBrand(vrBrandModel) }
        adapter.apply {
            register(SelectBrandViewProvider.BrandListModel::class.java, brandProvider)
            register(SelectSeriesViewProvider.SeriesListModel::class.java,
                    SelectSeriesViewProvider { vrCarSeriesModel: VrCarSeriesModel -> trackSeriesClick(vrCarSeriesModel) })
            register(VrInfoModel::class.java, VrItemViewProvider())
            register(VrTitleViewProvider.TitleModel::class.java, VrTitleViewProvider())
        }
    }

    /**
     * 选择品牌
     *
     * @param model brand model
     */
    private fun selectBrand(model: VrBrandModel) {
        // Stays 0 when no brand name matches the tapped model.
        var position: Int = 0
        // Uses the same name-based checking as onEventCarSelected, but a tapped brand is never
        // appended. For example, tapping the third of five brands gives position 2.
        brandList?.apply {
            for (i in 0..this.size - 1) {
                this@apply.get(i).apply {
                    if (this.name.equals(model.name)) {
                        position = i
                        this.checked = true
                    } else {
                        this.checked = false
                    }
                }

            }

            // selectedCarId is changed before loadSeries, so both the request and its
            // stale-response check use the new id.
            selectedCarId = model.id
            brandProvider.updateBrands(this, position)

            loadSeries()
        }
    }

    companion object {
    }
}
