/*
 * Shows the rankings as ViewPager pages with tabs mounted in the toolbar. onCreate must assign
 * clToolbar before setupViews, because the tab layout is added to it. The tabs are created before
 * the pager so that setupWithViewPager has a tab layout to link, and RankVpAdapter supplies the
 * pages.
 */
package cn.branonex.baojia.ui.fragment.extracarlist

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.viewpager.widget.ViewPager
import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R
import cn.branonex.baojia.ui.fragment.extracarlist.adapter.RankVpAdapter
import com.dratetia.libraries.clui.tab.CLTabLayout

class MulitTypeCarRankActivity : BaseActionBarActivity() {
    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: CLTabLayout

    private fun setupViews() {
        setupTabLayout()
        setupViewPager()
    }

    private fun setupViewPager() {
        viewPager.adapter = RankVpAdapter(supportFragmentManager)
        tabLayout.setupWithViewPager(viewPager)
    }

    private fun setupTabLayout() {
        // Only the view with id clwelfare_main_tabsview is kept from this inflation and placed at
        // the centre of the toolbar.
        val customView: View = LayoutInflater.from(this).inflate(R.layout.bj_widget_toolbar_tab, null)
        tabLayout = customView.findViewById(R.id.clwelfare_main_tabsview)
        clToolbar.addCustomView(tabLayout, Gravity.CENTER)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_activity_mulitlist_rank)
        viewPager = findViewById(R.id.vp_view)
        clToolbar = findViewById(R.id.bj_abs_toolbar)
        setupViews()
    }
}
