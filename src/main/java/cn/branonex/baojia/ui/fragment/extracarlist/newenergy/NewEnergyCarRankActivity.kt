/*
 * Hosts a ViewPager of rank pages with a tab strip above it, both taken from the
 * bj_activity_new_energy_rank layout. onCreate sets the layout and toolbar, then setupViews links
 * the tab layout to the pager and gives the pager an EvRankVpAdapter backed by the activity's
 * supportFragmentManager.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.newenergy

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R
import cn.branonex.baojia.ui.fragment.extracarlist.adapter.EvRankVpAdapter
import com.dratetia.libraries.clui.tab.CLTabLayout

class NewEnergyCarRankActivity : BaseActionBarActivity() {
    private lateinit var vpView: ViewPager
    private lateinit var tabView: CLTabLayout

    private fun setupViews() {
        bindTabs()
        title = ""
    }

    private fun bindTabs() {
        // findViewById needs the inflated layout, so this runs only after setContentView in
        // onCreate.
        tabView = findViewById(R.id.clwelfare_main_tabsview)
        vpView = findViewById(R.id.vp_view)
        tabView?.setupWithViewPager(vpView)
        vpView?.adapter = EvRankVpAdapter(supportFragmentManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_activity_new_energy_rank)
        vpView = findViewById(R.id.vp_view)
        toolbar = findViewById(R.id.bj_abs_toolbar)
        setupViews()
    }
}
