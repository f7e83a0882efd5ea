/*
 * Hosts the subsidy screen: it sets the layout and places a new FragmentSubsidy in flContent each
 * time the activity is created.
 */
package cn.branonex.baojia.ui.subsidy

import android.os.Bundle
import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R

class SubsidyActivity : BaseActionBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_activity_subsidy)
        showSubsidyFragment()
    }

    fun showSubsidyFragment() {
        // commitAllowingStateLoss lets the replace go through even after the activity state is
        // saved.
        supportFragmentManager.beginTransaction().replace(R.id.flContent, FragmentSubsidy.newInstance())
                .commitAllowingStateLoss()
    }

    companion object
}
