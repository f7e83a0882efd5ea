/*
 * Hosts the VR list screen: onCreate sets the layout and title, then places a new
 * FragmentVrListContent into the main_recyclerview container.
 */
package cn.branonex.baojia.ui.fragment.vr

import android.os.Bundle
import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R

class VrMainListActivity : BaseActionBarActivity() {
    /**
     * 添加 FragmentVrListContent
     */
    private fun addVrListFragment() {
        // The commit runs at once and is allowed even after state is saved, so the fragment exists
        // when onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_recyclerview, FragmentVrListContent()).commitNowAllowingStateLoss()
    }

    private fun initContent() {
        addVrListFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_activity_vr_main)
        title = "360°超清看车"

        initContent()
    }
}
