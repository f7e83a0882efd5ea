/*
 * Shows a car series' pictures as a tab strip over a pager of category pages, with toolbar
 * controls for picking a car type and a color. onCreate reads the series id from the intent,
 * builds the pager and tabs, starts the category query on CarPicViewModel and then builds the
 * toolbar. Each category result refreshes the adapter, restyles the tabs and selects the first
 * one. Picking a type stores carId, clears the color and reruns the query, and picking a color
 * stores common; both then post the same EventBus message, while carId, common and commonModels
 * stay readable from outside.
 */
package cn.branonex.baojia.ui.pic

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.params.KeyValuePair
import cn.branonex.baojia.model.PicCategoryModel
import cn.branonex.baojia.model.PicCommonModel
import cn.branonex.baojia.ui.pic.widget.ViewPagerNoScroll
import cn.branonex.baojia.viewModel.CarPicViewModel
import cn.branonex.baojia.widget.popupwindow.PopupWindowCarColorList
import cn.branonex.baojia.widget.popupwindow.PopupWindowCarTypeList

import com.dratetia.libraries.clui.tab.CLTabLayout
import cn.branonex.dratetia.widget.toolbar.ClToolbar
import com.dratetia.support.clutils.utils.DensityUtils

import org.greenrobot.eventbus.EventBus

class PicMainListActivity : BaseActionBarActivity() {

    private lateinit var viewPager: ViewPagerNoScroll
    private lateinit var tabLayout: CLTabLayout
    private lateinit var vpAdapter: PicVpAdapter

    private lateinit var viewModel: CarPicViewModel

    private var seriesId = ""
    var carId = ""
        private set

    var commonModels: List<PicCommonModel>? = null
        private set

    private var colorPopup: PopupWindowCarColorList? = null
    private var typePopup: PopupWindowCarTypeList? = null

    var common = ""
        private set

    private lateinit var typeTextView: CheckedTextView
    private lateinit var colorMenuItem: MenuItem
    private var navigationListenerSet = false

    /**
     * In landscape, back only turns the screen to portrait, so a second back is needed to close
     * the activity.
     */
    override fun onBackPressed() {
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            super.onBackPressed()
        }
    }

    private fun init() {
        initViews()

        loadData()
    }

    private fun loadData() {
        viewModel.queryCategory(seriesId, null)

        // Every emission replaces commonModels and rebuilds the tabs, including those caused by
        // the re-query after a car type is picked.
        viewModel.getCategoryData().observe(this, Observer { t ->
            commonModels = t?.common
            // A null result leaves the adapter's data as it was but still reselects tab 0.
            populateTabs(t?.multi_media_category)
        })
    }

    private fun initViews() {
        viewModel = ViewModelProviders.of(this).get(CarPicViewModel::class.java)

        tabLayout = findViewById(R.id.clwelfare_main_tabsview)
        viewPager = findViewById(R.id.main_recyclerview)
        vpAdapter = PicVpAdapter(supportFragmentManager)

        viewPager.adapter = vpAdapter
        tabLayout.setupWithViewPager(viewPager)

        tabLayout.addOnTabSelectedListener(object : CLTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: CLTabLayout.Tab?) {
                // Tabs get a custom view only in populateTabs, so tabs without one are skipped;
                // the cast holds because populateTabs only installs TextViews.
                if (tab?.customView != null) {
                    val view = tab.customView as TextView
                    view.textSize = 20f
                    val paint = view.paint
                    paint.isFakeBoldText = true
                    // The selected tab's label is logged, so the event carries the category name.
                    EventTracker.logEvent(this@PicMainListActivity, "604_photo", view.text.toString())
                }
            }

            override fun onTabReselected(tab: CLTabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: CLTabLayout.Tab?) {
                if (tab?.customView != null) {
                    val view = tab.customView as TextView
                    view.textSize = 15f
                    val paint = view.paint
                    paint.isFakeBoldText = false
                }
            }

        })

    }

    private fun initToolbar() {
        val tbView = findViewById<View>(cn.branonex.baojia.R.id.bj_abs_toolbar)
        // clToolbar is only assigned when the view is a ClToolbar, yet the rest of this method
        // uses it either way.
        if (tbView != null && tbView is ClToolbar) {
            clToolbar = tbView
            // The flag keeps the navigation listener from being attached again if this method runs
            // more than once.
            if (!navigationListenerSet) {
                clToolbar.setNavigationOnClickListener { onBackPressed() }
                navigationListenerSet = true
            }
        }

        typeTextView = CheckedTextView(this)
        typeTextView.text = "全部车型"
        typeTextView.compoundDrawablePadding = DensityUtils.dp2px(5f)
        typeTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, cn.branonex.baojia.R.drawable.bj_svg_icon_up_down_soild_wrapper), null)
        typeTextView.setTextColor(Color.parseColor("#333333"))
        typeTextView.textSize = 16f
        typeTextView.setOnClickListener {
            // The checked state marks the type popup as open; the popup's onDismiss clears it.
            typeTextView.isChecked = true
            // Each popup is built on the first click and reused. It keeps the seriesId and carId
            // it was built with; the color popup is rebuilt after a new car type is picked.
            if (typePopup == null) {
                EventTracker.logEvent(it.context, "604_photo", "车款")
                typePopup = PopupWindowCarTypeList(this, seriesId, carId)
                typePopup?.setOnCarTypeSelectListener(object : PopupWindowCarTypeList.OnCarTypeSelectListener {
                    override fun onCarTypeSelected(carId: String, carName: String) {
                        // The qualified name is needed because the callback parameter carId
                        // shadows the property.
                        this@PicMainListActivity.carId = carId
                        typeTextView.text = carName
                        colorPopup = null
                        // Clearing common and the menu title drops the old color, since it may not
                        // exist for the new car type.
                        common = ""
                        colorMenuItem.title = "颜色"
                        // The re-query emits new categories to the observer in loadData, which
                        // rebuilds the tabs.
                        viewModel.queryCategory(seriesId, carId)
                        // The same message is posted after a color pick, so listeners get one
                        // signal for either change.
                        EventBus.getDefault().post(KeyValuePair("", "SELECT_CARID_CARCOLOR"))
                    }

                    override fun onDismiss() {
                        typeTextView.isChecked = false
                    }
                })
            }
            typePopup?.showAsDropDown(typeTextView, 0, 1)
        }
        clToolbar.addCustomView(typeTextView, Gravity.CENTER)

        // Item id 1 in group 0; SHOW_AS_ACTION_ALWAYS keeps it in the bar rather than the overflow
        // menu.
        colorMenuItem = clToolbar.menu.add(0, 1, 0, "颜色").also {
            it.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        colorMenuItem.setOnMenuItemClickListener {
            if (colorPopup == null) {
                EventTracker.logEvent(this@PicMainListActivity, "604_photo", "颜色")
                colorPopup = PopupWindowCarColorList(this, seriesId, carId)
                colorPopup?.setOnColorSelectListener(object : PopupWindowCarColorList.OnColorSelectListener {
                    override fun onColorSelected(commonId: String?, commonTag: String?, title: String?) {
                        // A null commonId is ignored, keeping the previous color and title.
                        if (commonId != null) {
                            common = commonId
                            colorMenuItem.title = title
                            EventBus.getDefault().post(KeyValuePair("", "SELECT_CARID_CARCOLOR"))
                        }
                    }

                    override fun onDismiss() {
                    }

                })
            }
            colorPopup?.showAsDropDown(clToolbar, 0, 1)
            // Returning true marks the click as handled.
            true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_activity_pic_main)
        // seriesId must be set before init, because loadData queries with it at once.
        seriesId = intent.getStringExtra("series_id")
        init()
        initToolbar()
    }

    /**
     * Updates the adapter first so the tabs match the new categories, then gives every tab whose
     * index is below tabCount a TextView label. Tab 0 gets the same 20sp bold style that
     * onTabSelected applies, and the others get 15sp. Categories beyond tabCount get no custom
     * view.
     */
    private fun populateTabs(categoryModels: List<PicCategoryModel>?) {
        vpAdapter.updateData(categoryModels, seriesId)

        if (categoryModels != null) {
            for (i in categoryModels.indices) {
                if (i < tabLayout.tabCount) {
                    val tmpModel = categoryModels[i]
                    val tmpView = TextView(this).also {
                        it.text = tmpModel.cate_name
                        it.textSize = 15f
                        it.setTextColor(Color.parseColor("#333333"))
                        if (i == 0) {
                            it.textSize = 20f
                            val paint = it.paint
                            paint.isFakeBoldText = true
                        } else {
                            it.textSize = 15f
                        }
                    }
                    val tab = tabLayout.getTabAt(i)
                    tab?.setCustomView(tmpView)
                }
            }
        }
        // This runs even when categoryModels is null, so the first tab is reselected on every
        // emission.
        val tab = tabLayout.getTabAt(0)
        tab?.select()
    }

    // true hides the toolbar and tabs and locks paging; false restores them
    fun setChromeVisible(isFullScreen: Boolean) {
        if (isFullScreen) {
            viewPager.setSlide(false)
            clToolbar.visibility = View.GONE
            tabLayout.visibility = View.GONE
        } else {
            viewPager.setSlide(true)
            clToolbar.visibility = View.VISIBLE
            tabLayout.visibility = View.VISIBLE
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, seriesId: String) {
            val intent = Intent(context, PicMainListActivity::class.java)
            intent.putExtra("series_id", seriesId)
            context.startActivity(intent)
        }
    }
}
