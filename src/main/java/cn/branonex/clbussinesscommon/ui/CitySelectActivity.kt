/*
 * Shows a two-pane city picker: a main list filled from the view model's cache and items LiveData,
 * and a drawer list that shows the children of a tapped city. Both adapters receive the activity
 * itself as their (CLBCCitySelectModel) -> Unit callback, so each selection lands in invoke.
 * invoke records the picked level-1, level-2 or level-3 city and either opens the drawer with that
 * city's subCity entries or finishes with the leaf city as the result. initContent must run
 * initViews before observeViewModel, because the observers and loadCity use the adapters and
 * viewModel created there.
 */
package cn.branonex.clbussinesscommon.ui

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.clbussinesscommon.R
import cn.branonex.clbussinesscommon.adapter.CityListAdapter
import cn.branonex.clbussinesscommon.misc.EventTracker
import cn.branonex.clbussinesscommon.model.CLBCCitySelectModel
import cn.branonex.clbussinesscommon.viewModel.CitySelectViewModel
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.module.base.ui.CLBaseActivity
import org.greenrobot.eventbus.EventBus

/**
 * 城市选择界面
 *
 * */
@Deprecated("use clcity replace")
class CitySelectActivity : CLBaseActivity(), (CLBCCitySelectModel) -> Unit {

    private lateinit var drawerLayout: DrawerLayout

    private lateinit var mainListView: RecyclerView

    /**
     * Also serves as the drawer view itself: invoke opens and closes the drawer through this
     * reference.
     */
    private lateinit var rightListView: RecyclerView
    companion object

    private lateinit var mainAdapter: CityListAdapter
    private lateinit var subAdapter: CityListAdapter

    private lateinit var viewModel: CitySelectViewModel
    /**
     * Read from the "type" extra and copied onto the returned city, so the receiver gets back what
     * the caller sent.
     */
    private var type: String? = null
    /**
     * Depth passed to loadCity; it defaults to 2 and is replaced by the "level" extra in
     * initViews.
     */
    private var level = 2
    /**
     * Path of the current selection; picking at one level clears every deeper level in invoke.
     */
    private var selectedLevel1: CLBCCitySelectModel? = null
    private var selectedLevel2: CLBCCitySelectModel? = null
    private var selectedLevel3: CLBCCitySelectModel? = null
    override fun getLayoutId(): Int = R.layout.clbc_activity_city_select

    private fun observeViewModel() {
        // Both streams fill the main list; null or empty emissions are ignored, so an earlier
        // non-empty list stays on screen.
        viewModel.cache.observe(this, Observer { t ->
            if (t != null && !t.isEmpty()) {
                mainAdapter.setItems(t)
            }
        })

        viewModel.items.observe(this@CitySelectActivity, Observer { list ->
            if (list != null && !list.isEmpty()) {
                mainAdapter.setItems(list)
            }
        })

        // Called only after both observers are registered.
        viewModel.loadCity(level)
    }

    private fun initViews() {

        drawerLayout = findViewById(R.id.drawer_layout)
        mainListView = findViewById<RecyclerView>(R.id.city_list)

        rightListView = findViewById<RecyclerView>(R.id.city_sub_list)

        mainAdapter = CityListAdapter(this)
        mainListView.layoutManager = LinearLayoutManager(this)
        mainListView.adapter = mainAdapter

        subAdapter = CityListAdapter(this)
        rightListView.adapter = subAdapter
        rightListView.layoutManager = LinearLayoutManager(this)

        // One decoration instance is shared by both lists and draws separators in
        // cl_separator_color.
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(ColorDrawable(ContextCompat.getColor(this, R.color.cl_separator_color)))
        mainListView.addItemDecoration(itemDecoration)
        rightListView.addItemDecoration(itemDecoration)

        viewModel = ViewModelProviders.of(this).get(CitySelectViewModel::class.java)

        type = intent.getStringExtra("type");

        level = intent.getIntExtra("level", 2);

    }

    override fun initContent() {
        toolbar?.setNavigationOnClickListener { v ->
            EventTracker.logEvent(v.context, "820_city", "关闭")
            finish()
        }

        title = "选择城市"
        initViews()
        observeViewModel()
    }

    override fun invoke(city: CLBCCitySelectModel) { //选择了任何一级都回调到这里

        // TextUtils.equals lets a null level match no branch, which leaves the recorded path
        // unchanged; for example, picking level "2" after level "1" keeps selectedLevel1 and
        // clears selectedLevel3.
        if (TextUtils.equals("1", city.level)) {
            selectedLevel1 = city
            selectedLevel2 = null
            selectedLevel3 = null
        }
        if (TextUtils.equals("2", city.level)) {
            selectedLevel2 = city
            selectedLevel3 = null
        }
        if (TextUtils.equals("3", city.level)) {
            selectedLevel3 = city
        }



        // A null or empty subCity counts as a leaf; any other city opens the drawer instead of
        // returning.
        if (city.subCity?.isNotEmpty() == true) {
            // If the drawer already shows an earlier city's children, it is closed and then
            // reopened before the new list is set.
            if (drawerLayout.isDrawerOpen(rightListView)) {
                drawerLayout.closeDrawer(rightListView)
            }
            drawerLayout.openDrawer(rightListView)

            // Copies the children into an ItemList, the type that setItems takes.
            val itemList = ItemList()
            itemList.addAll(city.subCity!!)
            subAdapter.setItems(itemList)
        } else {

            // For a leaf, the selection path and type are written onto the picked object itself,
            // and that same object is posted on the default EventBus and returned as
            // "selectedResult".
            city.type = type
            city.selectLevel_1 = selectedLevel1
            city.selectLevel_2 = selectedLevel2
            city.selectLevel_3 = selectedLevel3
            EventBus.getDefault().post(city)
            val intent = Intent()
            intent.putExtra("selectedResult", city)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
