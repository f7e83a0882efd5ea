/*
 * Shows the filter results in a tabbed pager. launch puts the JSON parameters in the intent under
 * "paramsResult". onCreate sets the layout and toolbar, then initData reads the JSON back and
 * hands it to the pager adapter before the adapter is attached.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.newenergy

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.viewpager.widget.ViewPager

import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R
import cn.branonex.baojia.ui.fragment.extracarlist.adapter.EvFilterVpAdapter

import com.dratetia.libraries.clui.tab.CLTabLayout

class NewEnergyFilterResultActivity : BaseActionBarActivity() {

    private lateinit var vpView: ViewPager
    private lateinit var tabView: CLTabLayout
    /**
     * Becomes null when the intent has no "paramsResult" extra, and in that case the adapter never
     * receives filter JSON.
     */
    private var paramsJson: String? = ""

    private fun initData() {
        paramsJson = intent.getStringExtra("paramsResult")
        initViews()
        title = "选车结果"
    }

    private fun initViews() {
        tabView = findViewById(R.id.clwelfare_main_tabsview)
        vpView = findViewById(R.id.vp_view)
        // Tabs are linked to the pager before the adapter is set, so they fill in from the
        // adapter's pages.
        tabView.setupWithViewPager(vpView)
        val adapter = EvFilterVpAdapter(supportFragmentManager)
        paramsJson?.apply {
            adapter.setFilterJson(this)
        }
        vpView.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_activity_new_energy_rank)
        vpView = findViewById(R.id.vp_view)
        toolbar = findViewById(R.id.bj_abs_toolbar);
        initData()
    }

    companion object {
        @JvmStatic
        fun launch(context: Context, json: String) {
            val intent = Intent(context, NewEnergyFilterResultActivity::class.java)
            intent.putExtra("paramsResult", json)
            context.startActivity(intent)
        }
    }
}
