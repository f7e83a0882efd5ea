/*
 * Shows new cars coming to market as two vertical lists: one of date conditions and one of cars
 * grouped under date headers. After inflation, each RecyclerView gets its own SimpleMultiAdapter
 * with providers registered by item class. The fragment then observes the view model and asks it
 * to load the dates. When dates arrive, the first is selected, which checks it and passes it to
 * the view model. The resulting car list emission rebuilds the lower list, or shows a single empty
 * item when the data is null or empty.
 */
package cn.branonex.baojia.ui.fragment.extracarlist

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.CarIntoMarketConditionModel
import cn.branonex.baojia.model.CarIntoMarketListsModel
import cn.branonex.baojia.model.CarIntoMarketModel
import cn.branonex.baojia.ui.BaseFragment
import cn.branonex.baojia.ui.fragment.ask_result.SimpleMultiAdapter
import cn.branonex.baojia.ui.fragment.extracarlist.provider.NewCarDateViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.NewCarEmptyProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.NewCarItemViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.SelectDateItemViewProvider
import cn.branonex.baojia.viewModel.NewCarIntoMarketViewModel
import com.dratetia.libraries.clui.multitype.ItemList

class VerticalNewCarIntoMarketFragment : BaseFragment() {
    /**
     * Created on first use, which is in observeViewModel, and scoped to this fragment.
     */
    private val viewModel: NewCarIntoMarketViewModel by lazy {
        ViewModelProviders.of(this).get(NewCarIntoMarketViewModel::class.java)
    }

    private lateinit var mainView: View
    private lateinit var recDate: RecyclerView
    private lateinit var recList: RecyclerView

    private lateinit var dateAdapter: SimpleMultiAdapter
    private lateinit var listAdapter: SimpleMultiAdapter

    private lateinit var dateLayoutManager: LinearLayoutManager
    private lateinit var listLayoutManager: LinearLayoutManager


    private fun initRecyclerViews() {
        recDate = mainView.findViewById(R.id.rec_date)
        dateLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        dateAdapter = SimpleMultiAdapter()
        recDate.layoutManager = dateLayoutManager
        recDate.adapter = dateAdapter
        registerDateProvider()

        recList = mainView.findViewById(R.id.rec_list)
        listLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        listAdapter = SimpleMultiAdapter()
        recList.layoutManager = listLayoutManager
        recList.adapter = listAdapter
        registerListProviders()

    }

    /**
     * Rows are matched by class: DateItem for group headers, CarIntoMarketModel for cars and
     * EmptyItem for the placeholder, which are the types buildListItems adds.
     */
    private fun registerListProviders() {
        listAdapter.register(NewCarDateViewProvider.DateItem::class.java, NewCarDateViewProvider())
        listAdapter.register(CarIntoMarketModel::class.java, NewCarItemViewProvider())
        listAdapter.register(NewCarEmptyProvider.EmptyItem::class.java, NewCarEmptyProvider())
    }

    private fun registerDateProvider() {
        // A click on a date row passes its condition to dateOnClick.
        dateAdapter.register(CarIntoMarketConditionModel::class.java, SelectDateItemViewProvider(::dateOnClick))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so the view is not attached here and is returned as the
        // fragment's root.
        mainView = inflater.inflate(R.layout.bj_fragment_vertical_newcar_market, null)
        initRecyclerViews()
        // Must follow initRecyclerViews, because the observers write into the adapters it creates.
        observeViewModel()
        return mainView
    }

    private fun observeViewModel() {
        viewModel.conditionData.observe(this, Observer { data ->
            if (data != null) {
                buildDateItems(data)
            }
        })
        viewModel.carListData.observe(this, Observer { data ->
            buildListItems(data)
        })
        // Loading starts only after both observers are attached.
        viewModel.loadDates()
    }

    private var selectedCondition: CarIntoMarketConditionModel? = null
    /**
     * Keeps one checked condition by unchecking the previous one before checking the new one.
     * Clicking the same date again leaves it checked and calls selectCondition again.
     */
    private fun dateOnClick(it: CarIntoMarketConditionModel) {
        selectedCondition?.isChecked = false
        selectedCondition = it.also {
            it.isChecked = true
        }
        // A full refresh redraws both the old and the new row with their checked state.
        dateAdapter.notifyDataSetChanged()
        viewModel.selectCondition(it)
    }

    // 默认选中第一个日期
    private fun buildDateItems(data: List<CarIntoMarketConditionModel>) {
        val items = ItemList()
        items.addAll(data)
        dateAdapter.setItems(items)
        // Example: with dates [A, B], A becomes checked and the view model selects A, which leads
        // to A's car list.
        if (data != null && data.isNotEmpty()) {
            dateOnClick(data[0])
        }
    }

    private fun buildListItems(data: List<CarIntoMarketListsModel>?) {
        val items = ItemList()
        if (data != null && data.isNotEmpty()) {
            for (m in data) {
                // A null or blank group_name adds no header, but that group's cars are still
                // added.
                m.group_name?.let {
                    if (!TextUtils.isEmpty(it)) {
                        items.add(NewCarDateViewProvider.DateItem(it))
                    }
                }
                m.list?.let { items.addAll(it) }
            }
        } else {
            // Null or empty data gives a single EmptyItem rather than a blank list.
            items.add(NewCarEmptyProvider.EmptyItem())
        }
        // Replaces the previous date's cars entirely.
        listAdapter.setItems(items)

    }
}
