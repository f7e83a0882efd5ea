/*
 * Shows a NewEnergyFilterFragment inside the fl_content container of its layout, after setting the
 * toolbar from the same layout.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.newenergy

import android.os.Bundle
import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R

class NewEnergyFilterActivity : BaseActionBarActivity() {

    private fun showFilterFragment() {
        title = ""
        val fragment = NewEnergyFilterFragment()

        // commitNowAllowingStateLoss applies the replace synchronously and does not throw if state
        // was already saved. replace also removes any fragment already in fl_content.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fl_content, fragment)
            .commitNowAllowingStateLoss()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_activity_energy_filter)
        toolbar = findViewById(R.id.bj_abs_toolbar)
        showFilterFragment()
    }
}
