/*
 * Lets the user pick a car model within one series: a series id arrives as an intent extra, the
 * view model loads that series, and the observer groups its models by year into a row of tabs.
 * Clicking a tab shows that year's models in the list. Clicking a row posts a CarSelectEvent on
 * the default EventBus. The activity registers on the bus in initViews, unregisters in onDestroy,
 * and finishes on any CarSelectEvent, including the one it posts itself.
 */
package cn.branonex.baojia.ui.subsidy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R
import cn.branonex.baojia.model.subsidy.CarTypeModel
import cn.branonex.baojia.params.CarSelectEvent
import cn.branonex.baojia.ui.subsidy.adapter.cartype.SelectCarTypeAdapter
import cn.branonex.baojia.ui.subsidy.vm.cartype.CarTypeListViewModel
import cn.branonex.dratetia.widget.toolbar.ClToolbar
import com.dratetia.support.clutils.utils.DensityUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 页面按照年款重新聚合计算，渲染分组
 */
class CarTypeSelectActivity : BaseActionBarActivity() {

    /**
     * Position in categoryLayout of the tab currently shown in blue. Only tab clicks change it.
     */
    private var selectedIndex: Int = 0
    private var seriesId: String? = null
    private lateinit var categoryLayout: LinearLayout
    /**
     * Maps each year to its models, sorted by subsidy price. groupByYear writes it and tab clicks
     * read it. It is never cleared, so a later load overwrites the years it has and keeps any
     * others.
     */
    private val carTypesByYear = HashMap<String, List<CarTypeModel>>()
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: SelectCarTypeAdapter
    private lateinit var carTypeListViewModel: CarTypeListViewModel
    /**
     * These three are copied from the loaded response so that rowClick can put them into the
     * event.
     */
    private var brandName =""
    private var serialId =""
    private var aliasName =""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_fragment_type_select)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in initViews, which onCreate makes once.
        EventBus.getDefault().unregister(this)
    }


    // 选择完成后关闭页面
    @Subscribe
    fun onEvent(event: CarSelectEvent) {
        finish()
    }

    fun initViews() {
        // Registering here lets onEvent receive the event that rowClick posts, which closes this
        // page.
        EventBus.getDefault().register(this)

        carTypeListViewModel = ViewModelProviders.of(this).get(CarTypeListViewModel::class.java)

        toolbar = findViewById<ClToolbar>(R.id.navigationBar)
        title = "选择车型"
        seriesId = intent?.getStringExtra("series_id")
        toolbar.setNavigationOnClickListener { finish() }
        categoryLayout = findViewById(R.id.car_type_select_cate)
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = SelectCarTypeAdapter(this, ::rowClick)
        recyclerView.adapter = adapter
        // If any level of the response is null, nothing happens. The brand fields are still
        // updated when only carTypeList is null.
        carTypeListViewModel.carTypeListLiveData.observe(this, Observer {
            it?.data?.data?.let {
                brandName = it.brandName?:""
                serialId = it.serialID?:""
                aliasName = it.aliasName?:""
                it.carTypeList?.let {
                    groupByYear(it)
                }

            }
        })
        // Without a series_id extra, no load is requested and the page stays empty.
        seriesId?.let {
            carTypeListViewModel.selectSeries(it)
        }
    }

    private fun buildYearTabs(yearList: MutableList<String>) {
        categoryLayout.removeAllViews()
        var pos = 0
        for (year in yearList) {
            val textView = TextView(this)
            textView.tag = year
            textView.text = String.format("%s款", year)
            textView.setPadding(DensityUtils.dp2px(10f), DensityUtils.dp2px(10f), DensityUtils.dp2px(10f), DensityUtils.dp2px(10f))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            textView.setBackgroundDrawable(resources.getDrawable(R.drawable.bj_selector_shape_white_gray))
            textView.setTextColor(resources.getColor(R.color.text_black))
            // Copying pos here gives each listener its own index instead of the counter's final
            // value.
            val index = pos
            textView.setOnClickListener {
                // The cast to a nullable TextView means that when no child exists at
                // selectedIndex, the recolouring is skipped.
                val child = categoryLayout.getChildAt(selectedIndex) as TextView?
                if(child!=null){
                    child.setTextColor(child.resources.getColor(R.color.text_black))
                }
                (it as TextView).setTextColor(resources.getColor(R.color.common_blue))
                selectedIndex = index
                // A year with no models has no map entry, so null is passed to the adapter.
                adapter.updateCarTypes(carTypesByYear[year])
            }
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Only the first tab gets a left margin.
            if (pos == 0) {
                params.leftMargin = DensityUtils.dp2px(5f)
            }
            categoryLayout.addView(textView, params)
            pos++
        }
        // Clicking the first tab selects the earliest year and fills the list. When there are no
        // years, nothing is clicked.
        categoryLayout.getChildAt(0)?.performClick()
    }

    private fun groupByYear(carTypeList: List<CarTypeModel>) {
        val yearList = mutableListOf<String>()
        carTypeList.forEach { cartType ->
            cartType.marketAttribute?.let {
                // Repeated years are dropped. For example, models from 2020, 2019 and 2020 give
                // the list [2020, 2019].
                if (!yearList.contains(it.year)) {
                    yearList.add(it.year)
                }
            }
        }
        // Years are sorted by numeric value, ascending, so [2020, 2019] becomes [2019, 2020].
        // Non-numeric years give null keys and sort first.
        yearList.sortBy { it.toIntOrNull() }

        yearList.forEach { year ->
            val cartyList = mutableListOf<CarTypeModel>()
            carTypeList.forEach { cartType ->
                if (cartType.marketAttribute != null) {
                    if (TextUtils.equals(cartType.marketAttribute.year, year)) {
                        cartyList.add(cartType)
                    }
                }
            }
            // 同一年款内按补贴价排序
            if (cartyList.size != 0 && cartyList.size > 1) {
                // A price such as "12.5万" is read as 12.5. Prices that cannot be parsed give null
                // and come first.
                cartyList.sortBy { b ->
                    b.marketAttribute?.subsidyPrice?.replace("万", "")?.toFloatOrNull()
                }
            }
            if (cartyList.size > 0) {
                carTypesByYear[year] = cartyList
            }
        }
        buildYearTabs(yearList)
    }

    // 通过 EventBus 发送所选车款
    private fun rowClick(model: CarTypeModel) {
        // A model without a year sends an empty string as the year.
        val eventBus = CarSelectEvent(
            brandName,serialId,aliasName,
            model.marketAttribute?.year?:"",
            model.carName,
            model.carId
        )
        EventBus.getDefault().post(eventBus)

    }


    companion object Launcher{

        @JvmStatic
        fun start(ctx: Context, seriesId: String?) {
            val intent = Intent(ctx, CarTypeSelectActivity::class.java)
            intent.putExtra("series_id", seriesId)
            ctx.startActivity(intent)
        }
    }
}
