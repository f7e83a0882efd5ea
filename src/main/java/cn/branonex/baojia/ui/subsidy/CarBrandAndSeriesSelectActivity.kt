/*
 * Lets the user pick a car brand and then one of its series. At creation and on each
 * pull-to-refresh, loadData asks the view model for brands and hot brands, and each observer
 * stores its list and calls bindAdapter to rebuild the main list. Tapping a brand or hot brand
 * asks for that brand's series groups and opens the right drawer, whose list the series observer
 * fills. Tapping a series opens CarTypeSelectActivity, and any CarSelectEvent on the default
 * EventBus closes this screen. EventBus registration in initViews is paired with unregistration in
 * onDestroy.
 */
package cn.branonex.baojia.ui.subsidy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R
import cn.branonex.baojia.base.ApiError
import cn.branonex.baojia.extra.lifecycle.OfNullObserver
import cn.branonex.baojia.model.subsidy.CarTypeBrandModel
import cn.branonex.baojia.model.subsidy.CarTypeHotBrandModel
import cn.branonex.baojia.model.subsidy.JsonCarSeriesData
import cn.branonex.baojia.params.CarSelectEvent
import cn.branonex.baojia.ui.fragment.ask_result.SimpleMultiAdapter
import cn.branonex.baojia.ui.subsidy.adapter.CarBrandRowItemViewProvider
import cn.branonex.baojia.ui.subsidy.adapter.CarHotBrandItemViewProvider
import cn.branonex.baojia.ui.subsidy.adapter.CarSeriesRowItemViewProvider
import cn.branonex.baojia.ui.subsidy.adapter.CarSeriesTitle
import cn.branonex.baojia.ui.subsidy.adapter.CarSeriesTitleItemViewProvider
import cn.branonex.baojia.ui.subsidy.adapter.CarTypeListAdapter
import cn.branonex.baojia.ui.subsidy.vm.cartype.CarTypeListViewModel
import cn.branonex.baojia.ui.subsidy.widget.RecyclerViewSideBar
import cn.branonex.baojia.widget.DratetiaPtrRefresh

import com.dratetia.libraries.clui.multitype.ItemList
import cn.branonex.dratetia.widget.toolbar.ClToolbar
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 车型选择
 */
class CarBrandAndSeriesSelectActivity : BaseActionBarActivity() {
    companion object {

        @JvmStatic
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, CarBrandAndSeriesSelectActivity::class.java))
        }
    }

    private lateinit var carTypeListViewModel: CarTypeListViewModel

    private lateinit var recyclerView: RecyclerView
    private lateinit var sidebar: RecyclerViewSideBar

    private lateinit var navigationBar: ClToolbar

    private lateinit var drawerLayout: DrawerLayout
    private lateinit var rightPannelLayout: RelativeLayout
    private lateinit var conditionTitle: TextView
    private lateinit var conditionClose: TextView
    private lateinit var subRecyclerView: RecyclerView
    private lateinit var prRefresh: DratetiaPtrRefresh

    /**
     * Both lists stay null until their first load arrives. bindAdapter merges whichever lists are
     * present, so the main list may fill in two steps.
     */
    private var brandList: List<CarTypeBrandModel>? = null
    private var hotBrandList: List<CarTypeHotBrandModel>? = null

    private lateinit var adapter: CarTypeListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_fragment_brand_series_select)
        initViews()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Undoes the register call in initViews, which runs on every onCreate, so the bus does not
        // keep a finished activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * The event's contents are not read. Any CarSelectEvent posted while this screen exists
     * finishes it.
     */
    @Subscribe
    fun onEvent(event: CarSelectEvent) {
        finish()
    }

    /**
     * The two requests are independent. Each result reaches bindAdapter separately through its own
     * observer.
     */
    private fun loadData() {
        carTypeListViewModel.loadBrands()
        carTypeListViewModel.loadHotBrands()
    }

    private fun setupDrawer() {
        conditionClose.setOnClickListener {
            drawerLayout.closeDrawers()
        }

        // ARGB black with alpha 0x11, which dims the content behind the open drawer only slightly.
        drawerLayout.setScrimColor(0x11000000)
        // Locked closed, the drawer cannot be swiped open. It opens only through openDrawer in the
        // click handlers, is unlocked while open so it can be swiped shut, and is locked again on
        // close.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerOpened(drawerView: View) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            }

            override fun onDrawerClosed(drawerView: View) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }

        })
    }


    /**
     * Builds a fresh list on every call. The whole hot brand list is wrapped as one item placed
     * first, followed by one row per brand. With 8 hot brands and brands not yet loaded, the
     * adapter gets 1 item. When 120 brands arrive later, it gets 121.
     */
    private fun bindAdapter() {
        (ItemList()).apply {
            hotBrandList?.let {
                add(CarHotBrandItemViewProvider.HotCarData(it.toMutableList()))
            }

            brandList?.let {
                addAll(it)
            }
        }.let {
            adapter.setItems(it)
            // Ends the pull-to-refresh indicator as soon as either load arrives.
            prRefresh.refreshComplete()
        }
    }

    fun initViews() {
        EventBus.getDefault().register(this)
        // The view model outlives configuration changes, so the LiveData observers below receive
        // the last value again after the activity is recreated.
        carTypeListViewModel = ViewModelProviders.of(this).get(CarTypeListViewModel::class.java)

        recyclerView = findViewById(R.id.recycler_view)
        sidebar = findViewById(R.id.sidebar)

        navigationBar = findViewById(R.id.navigationBar)

        drawerLayout = findViewById(R.id.drawer_layout)
        rightPannelLayout = findViewById(R.id.right_drawer_layout)
        conditionTitle = findViewById(R.id.condition_more_title)
        conditionClose = findViewById(R.id.condition_more_close)
        subRecyclerView = findViewById(R.id.recycler_sub)

        prRefresh = findViewById(R.id.pr_refresh)

        setupDrawer()

        navigationBar.setMiddleTitle("选择车型")
        navigationBar.setNavigationOnClickListener { finish() }
        navigationBar.setNavigationIcon(R.drawable.bj_selector_generic_back_btn)

        prRefresh.setPtrHandler(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                loadData()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }

        })
        recyclerView.layoutManager = LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false)

        adapter = CarTypeListAdapter()
        // Each provider gets a click callback, so row taps return to rowBrandClick or
        // rowHotBrandClick.
        adapter.register(CarTypeBrandModel::class.java, CarBrandRowItemViewProvider(this::rowBrandClick))
        adapter.register(CarHotBrandItemViewProvider.HotCarData::class.java, CarHotBrandItemViewProvider(this::rowHotBrandClick))
        adapter.setShowFooter(false)
        recyclerView.adapter = adapter

        val headersDecor = StickyRecyclerHeadersDecoration(adapter)
        recyclerView.addItemDecoration(headersDecor)

        // The sticky header decoration caches its header views. This observer clears them whenever
        // setItems reports a full data change.
        adapter.registerAdapterDataObserver(DecorationRefreshObserver(headersDecor))

        // Setup sidebar
        sidebar.setRecyclerView(recyclerView)

        subRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val subAdapter = SimpleMultiAdapter()
        subAdapter.register(JsonCarSeriesData::class.java, CarSeriesRowItemViewProvider(this@CarBrandAndSeriesSelectActivity::rowSeriesClick))
        subAdapter.register(CarSeriesTitle::class.java, CarSeriesTitleItemViewProvider())
        subRecyclerView.adapter = subAdapter

        // c.data is the response wrapper and its data is the list. Null entries are dropped before
        // the list is stored.
        carTypeListViewModel.hotBrandsLiveData.observe(this, OfNullObserver { c ->

            c.data?.apply {
                data?.let {
                    hotBrandList = it.filterNotNull()
                    bindAdapter()
                }
            }
        })

        carTypeListViewModel.brandsLiveData.observe(this, OfNullObserver { c ->
            c.data?.let {

                // The group is the first letter of spelling in upper case, so "baoma" becomes "B".
                // A null or empty spelling gives a null group, and the isNotEmpty check keeps
                // substring from failing on an empty string.
                it.data?.filterNotNull()?.forEach { item ->
                    item.group = item.spelling
                            ?.run { if (isNotEmpty()) this else null }
                            ?.run { this.substring(0, 1)?.uppercase() }
                }

                // The sort is stable, so brands with the same group keep the server's order, and
                // brands with a null group come first.
                val list = it.data?.filterNotNull()?.sortedWith(BrandGroupComparator<CarTypeBrandModel>())

                if (list != null) {
                    brandList = list
                    bindAdapter()
                }

            }

            // The error toast is independent of the data branch above, so data that did arrive is
            // still bound.
            when (c.state) {
                is ApiError.Error -> {
                    Toast.makeText(this, "failed" + c.state.error, Toast.LENGTH_LONG).show()
                }
                else -> {}
            }
        })
        // Flattens the groups into one list: a title row for each named group, followed by that
        // group's series rows. Groups without a name add their rows with no title.
        carTypeListViewModel.seriesGroupsLiveData.observe(this, OfNullObserver { c ->
            c.data?.run {
                data?.let {
                    ItemList().apply {

                        it.filterNotNull().forEach { g ->
                            g.groupName?.let {
                                add(CarSeriesTitle(it))
                            }

                            g.groupList?.let {
                                it.forEach {
                                    add(it)
                                }
                            }
                        }
                    }.let { items ->
                        subAdapter.setItems(items)
                        // Reverses the GONE set in the click handlers, so the drawer shows the
                        // list only once the new brand's series have arrived.
                        subRecyclerView.visibility = View.VISIBLE
                    }
                }
            }
        })


        loadData()
    }

    /**
     * The list is hidden right after the drawer opens, so the previous brand's series do not show
     * until the new groups load.
     */
    private fun rowBrandClick(model: CarTypeBrandModel) {
        conditionTitle.text = model.name
        carTypeListViewModel.loadSeriesGroups(model.id)
        drawerLayout.openDrawer(rightPannelLayout)

        subRecyclerView.visibility = View.GONE
    }

    private fun rowSeriesClick(data: JsonCarSeriesData) {
        // Because let is called without ?., start still runs when serialID is null and receives a
        // null id.
        data.serialID?.toString().let {
            CarTypeSelectActivity.Launcher.start(this, it)
        }
    }

    /**
     * Does the same as rowBrandClick, using the hot brand's name and id.
     */
    private fun rowHotBrandClick(model: CarTypeHotBrandModel) {
        conditionTitle.text = model.name
        carTypeListViewModel.loadSeriesGroups(model.id)
        drawerLayout.openDrawer(rightPannelLayout)

        subRecyclerView.visibility = View.GONE
    }

}
