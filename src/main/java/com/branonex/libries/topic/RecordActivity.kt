/*
 * Hosts two pages, a record fragment and a photo fragment, both given the same JSON string from
 * the launching intent, and opens on the second one. The activity is registered with EventBus
 * between onCreate and onDestroy and closes itself on any FinishEvent, which PreviewActivity posts
 * from its next action. When the status bar is drawn over the content, the top bar's margin grows
 * by the status bar height.
 */
package com.branonex.libries.topic

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cn.branonex.dratetia.ui.NoStatusBarActivity
import com.dratetia.libraries.clui.tab.TabLayout
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.StatusBarUtils
import com.branonex.libries.send.R
import com.branonex.libries.topic.adapter.TabVPAdapter
import com.branonex.libries.topic.event.FinishEvent
import com.branonex.libries.topic.fragment.PhotoFragment
import com.branonex.libries.topic.fragment.RecordFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RecordActivity : NoStatusBarActivity() {

    companion object Launcher {
        /**
         * jsonObject may be null, and onCreate turns a missing value into "".
         */
        fun start(c: Context, jsonObject: String?) {
            val intent = Intent(c, RecordActivity::class.java).apply {
                putExtra("jsonObject", jsonObject)
            }
            c.startActivity(intent)
        }
    }

    lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout
    private var jsonObject: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record)
        jsonObject = intent.getStringExtra("jsonObject") ?: ""
        adjustTopMargin()
        initTabs()
        findViewById<View>(R.id.iv_close_page).setOnClickListener {
            finish()
        }

        // Registration comes last in onCreate, and every FinishEvent received while registered
        // finishes this activity.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onFinishEvent(event: FinishEvent) {
        finish()
    }

    // Pushes the top bar below the status bar when the status bar is drawn over the content
    private fun adjustTopMargin() {
        val toolBar = findViewById<View>(R.id.rl_)
        if (StatusBarUtils.supportsTransparentStatusBar()) {
            val space = StatusBarUtils.getStatusBarHeight(this)
            val layoutParams = toolBar.layoutParams as ConstraintLayout.LayoutParams
            // The status bar height is added to the existing margin rather than replacing it, so a
            // margin of 10 plus a height of 60 gives 70.
            layoutParams.topMargin = layoutParams.topMargin + space
            toolBar.layoutParams = layoutParams
        }
        StatusBarUtils.setStatusBarColor(this, Color.BLACK)
        StatusBarUtils.setStatusBarDarkMode(this, true)
    }

    private fun initTabs() {
        tabLayout = findViewById(R.id.tb_tabs)
        tabLayout.setIndicatorWidth(DensityUtils.dpToPx(20f))
        tabLayout.setTabContentEnd(DensityUtils.dpToPx(16f))
        viewPager = findViewById(R.id.vp_fragments)
        // List order fixes the page positions: record is 0 and photo is 1.
        val fragmentList = arrayListOf<Fragment>(
            RecordFragment.newInstance(jsonObject),
            PhotoFragment.newInstance(jsonObject)
        )
        val adapter = TabVPAdapter(supportFragmentManager, fragmentList)
        viewPager.adapter = adapter
        tabLayout.setupWithViewPager(viewPager)
        // Index 1 selects the PhotoFragment page at start.
        viewPager.currentItem = 1
    }

}
