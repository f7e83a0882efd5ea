/*
 * Shows forum categories as tabs over a pager, with a search box in the toolbar, and closes once a
 * forum is picked. initData registers for bus events, builds the views, then wires the view model,
 * whose category list feeds the pager adapter. The launch extra "type" (1 if absent) is shared by
 * the adapter and the search dialog. A ForumFollowEvent received while the screen is registered
 * hands the forum to CourierHub and finishes the screen, and onDestroy unregisters from the bus.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.event.ForumFollowEvent
import com.dratetia.libraries.cllive.utils.OffNullObserver
import com.dratetia.libraries.clcommunity.ui.BaseActivity
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.CircleMainPagerAdapter
import com.dratetia.libraries.clcommunity.ui.chelunhui.vm.CircleMainViewModel
import com.dratetia.libraries.clui.tab.CLTabLayout
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.CourierManager
import com.branonex.libries.send.courier.CourierHub
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CircleMainActivity : BaseActivity() {

    private lateinit var viewModel: CircleMainViewModel
    private lateinit var adapter: CircleMainPagerAdapter

    private lateinit var tabs: CLTabLayout
    private lateinit var viewPager: ViewPager

    private var type: Int = 1

    /**
     * Null when no AppCourierClient is available; the safe call in the search click listener then
     * makes a tap do nothing.
     */
    private var courierClient = CourierManager.getInstance().getClient(AppCourierClient::class.java)

    override fun getLayoutId(): Int = R.layout.cc_activity_circle_main

    override fun initData() {
        EventBus.getDefault().register(this)
        // initViews must run before initViewModel, because the observer calls adapter, which is
        // lateinit and only set in initViews.
        initViews()
        initViewModel()
    }

    private fun initViews() {
        type = intent.getIntExtra("type", 1)

        tabs = findViewById(R.id.tabs)
        viewPager = findViewById(R.id.viewPager)

        adapter = CircleMainPagerAdapter(supportFragmentManager, type)

        viewPager.adapter = adapter

        tabs.setupWithViewPager(viewPager)
        //search
        val searchView = View.inflate(this, R.layout.cc_circle_search, null)
        val tvSearch = searchView.findViewById<TextView>(R.id.tvSearch)
        // Reassigning the same params object makes the new width take effect through a layout
        // pass, so the search text fills the custom toolbar view.
        tvSearch.layoutParams = tvSearch.layoutParams.also {
            it.width = LinearLayout.LayoutParams.MATCH_PARENT
        }
        tvSearch.setOnClickListener {
            courierClient?.showSearchDialog(this, "搜索感兴趣的论坛", null, type)
        }
        toolbar?.addCustomView(searchView, Gravity.CENTER)
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(CircleMainViewModel::class.java)
        viewModel.data.observe(this, OffNullObserver {
            adapter.setCategories(it)
        })
        viewModel.request()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(event: ForumFollowEvent) {
        CourierHub.selectForum(event.forumId, event.forumName)
        finish()
    }

    companion object {
        @JvmStatic
        fun start(context: Context, type: Int = 1) {
            val intent = Intent(context, CircleMainActivity::class.java).apply {
                putExtra("type", type)
            }
            context.startActivity(intent)
        }
    }
}
