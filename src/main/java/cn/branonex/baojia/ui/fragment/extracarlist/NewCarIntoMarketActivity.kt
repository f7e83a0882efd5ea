/*
 * Hosts the vertical new-car fragment in fl_content under the toolbar. clToolbar is set in
 * onCreate before setupContent sets the title, and the fragment is committed immediately so it is
 * attached before onCreate ends.
 */
package cn.branonex.baojia.ui.fragment.extracarlist

import android.os.Bundle
import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R

class NewCarIntoMarketActivity : BaseActionBarActivity() {

    private fun setupContent() {
        setTitle("")
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_content, VerticalNewCarIntoMarketFragment())
            .commitNowAllowingStateLoss()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_activity_new_car_into_market)
        clToolbar = findViewById(R.id.bj_abs_toolbar)
        setupContent()
    }
}
