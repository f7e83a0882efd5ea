/*
 * Shows a city picker: a RecyclerView fed by three LiveData streams from CityListViewModel (hot
 * cities, the located city and the full city list), each drawn by its own view provider and
 * grouped under sticky headers by pinyin initial. Tapping a row saves the city to CityPrefs, posts
 * an ApiCall on the EventBus when code and name are both present, and closes the screen. A
 * location lookup starts from initViews and can be run again from the location row. The
 * hotCityShown flag, set by the hot-city observer, decides where the location row is inserted.
 */
package cn.branonex.baojia.ui.subsidy

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R
import cn.branonex.baojia.extra.lifecycle.OfNullObserver
import cn.branonex.baojia.model.subsidy.CityModel
import cn.branonex.baojia.model.subsidy.JsonHotCityData
import cn.branonex.baojia.model.subsidy.LocationData
import cn.branonex.baojia.params.ApiCall
import cn.branonex.baojia.base.ApiError
import cn.branonex.baojia.ui.subsidy.adapter.CityListAdapter
import cn.branonex.baojia.ui.subsidy.adapter.CityLocationItemViewProvider
import cn.branonex.baojia.ui.subsidy.adapter.CityRowItemViewProvider
import cn.branonex.baojia.ui.subsidy.adapter.HotCityItemViewProvider
import cn.branonex.baojia.ui.subsidy.vm.CityListViewModel
import cn.branonex.baojia.ui.subsidy.widget.RecyclerViewSideBar
import cn.branonex.baojia.utils.city.CityPrefs
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.support.permission.PermissionHelper
import com.dratetia.support.permission.callback.PermissionCallback
import com.dratetia.support.permission.model.Permission
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import org.greenrobot.eventbus.EventBus

class CityListActivity : BaseActionBarActivity() {
    /**
     * Nullable because it is read through intent?; rowClick compares it with == true, so null
     * counts as false.
     */
    private var isSelected: Boolean? = false

    private lateinit var cityListViewModel: CityListViewModel

    private lateinit var recyclerView: RecyclerView
    private lateinit var sidebar: RecyclerViewSideBar
    private lateinit var sidebarTip: TextView

    /**
     * Written by the hot-city observer and read by the location observer to choose the insert
     * index.
     */
    @Volatile
    private var hotCityShown = false



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_activity_city_list)
        initViews()
    }

    fun initViews() {
        isSelected = intent?.getBooleanExtra("is_selected", false)

        cityListViewModel = ViewModelProviders.of(this).get(CityListViewModel::class.java)

        clToolbar = findViewById(R.id.navigationBar)
        clToolbar.let {

            it.setNavigationOnClickListener { finish() }
            it.title = "选择城市"
            it.menu.add(0, 0, 0, "暂不选择").apply {
                setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                setOnMenuItemClickListener {
                    exitPage()
                    true
                }
            }
        }

        recyclerView = findViewById(R.id.recycler_view)
        sidebar = findViewById(R.id.sidebar)
        sidebarTip = findViewById(R.id.sidebar_tip)

        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        val adapter = CityListAdapter()
        adapter.setShowFooter(false)
        // All three providers send row taps to rowClick.
        adapter.register(JsonHotCityData::class.java, HotCityItemViewProvider {
            rowClick(it)
        })

        adapter.register(CityModel::class.java, CityRowItemViewProvider {
            rowClick(it)
        })

        // The second callback runs the permission check again, which leads to another locateCity
        // call.
        adapter.register(LocationData::class.java, CityLocationItemViewProvider({
            rowClick(it)
        }, {
            checkLocationPermission()
        }))
        recyclerView.adapter = adapter
        // Sticky headers are cached, so the observer below invalidates them on every full
        // onChanged notification; otherwise group headers could stay stale after the list is
        // rebuilt.
        val headersDecoration = StickyRecyclerHeadersDecoration(adapter)
        recyclerView.addItemDecoration(headersDecoration)
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                headersDecoration.invalidateHeaders()
            }
        })

        sidebar.setRecyclerView(recyclerView)
        sidebar.setTextView(sidebarTip)

        cityListViewModel.locationLiveData.observe(this, OfNullObserver {
            // The location entry goes right after the hot-city block when that block is shown
            val show = hotCityShown
            // A location value already in the list is removed instead of inserted again. For
            // example, with hot cities shown, the first location goes to index 1, just below the
            // hot-city block at index 0.
            if (adapter.items.contains(it)) {
                adapter.removeItem(it)
            } else {
                adapter.insertItem(it, if (show) 1 else 0)
            }
        })
        cityListViewModel.hotCityData.observe(this, OfNullObserver {
            val data = it.data
            if (data != null) {
                // Set before inserting, so any later location value lands at index 1.
                hotCityShown = true
                adapter.insertItem(data, 0)
            }
        })

        cityListViewModel.cityData.observe(this, OfNullObserver {
            val result = it.data
            // The uptime is stored every time this fires and is null when the response carries no
            // data.
            CityPrefs.saveCityDataUptime(this, result?.data?.uptime)
            result?.data?.dataList?.let {
                it.forEach {
                    // The group is the upper-cased first pinyin letter: py "beijing" gives "B",
                    // and a null or empty py gives a null group.
                    it.group = if (it.py.isNullOrEmpty()) null else it.py?.substring(0, 1)?.uppercase()
                }
                // The rebuilt list keeps the hot-city and location entries already present, in
                // their current order, then appends the cities sorted by group.
                val list = ItemList().apply {
                    addAll(adapter.items.filter { item -> item is JsonHotCityData || item is LocationData })
                    addAll(it.asSequence().sortedWith(GroupComparator()).toList())
                }
                adapter.setItems(list)
            }

            val state = it.state
            // Only an Error state gives feedback: a long toast with the error appended.
            when (state) {
                is ApiError.Success -> {
                }
                is ApiError.Error -> {
                    Toast.makeText(this, "failed" + state.error, Toast.LENGTH_LONG).show()
                }
                else -> {
                }
            }
        })

        cityListViewModel.setLocatingState()
        checkLocationPermission()


        CityPrefs.markFirstShown(this)
    }

    private fun checkLocationPermission() {
        // All three outcomes call locateCity, so the lookup runs whether or not the permission is
        // granted.
        PermissionHelper.request(this, Manifest.permission.ACCESS_FINE_LOCATION, object : PermissionCallback {
            override fun onGranted(permission: Permission) {
                cityListViewModel.locateCity()
            }

            override fun onDenied(permission: Permission) {
                cityListViewModel.locateCity()
            }

            override fun onPermanentlyDenied(permission: Permission) {
                cityListViewModel.locateCity()
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Passes the result to PermissionHelper so the callback in checkLocationPermission can
        // fire.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    private fun rowClick(model: CityModel) {
        // The city is saved even when its code or name is null, but the event is posted only when
        // both are non-null.
        CityPrefs.saveCity(this, model.cityCode, model.cityName)
        val id = model.cityCode
        val name = model.cityName
        if (id != null && name != null) {
            EventBus.getDefault().post(ApiCall(id, name))
        }
        // Both branches end in finish, because exitPage only calls finish.
        if (isSelected == true) {
            finish()
        } else {
            exitPage()
        }
    }

    private fun exitPage() {
        finish()
    }

    private class GroupComparator : Comparator<CityModel> {
        /**
         * compareValues puts null groups before any letter, and sortedWith is stable, so cities in
         * one group keep their server order.
         */
        override fun compare(o1: CityModel, o2: CityModel): Int {
            return compareValues(o1.group, o2.group)
        }
    }

    companion object Launcher {
        @JvmStatic
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, CityListActivity::class.java).apply {
                putExtra("is_selected", true)
            })
        }
    }
}
