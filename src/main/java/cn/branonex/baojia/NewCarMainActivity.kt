/*
 * Lays out the main screen, binds the toolbar, shows FragmentMainNewCar in fl_content under the
 * title 报价大全, and then sets up the SDK with debugging off.
 */
package cn.branonex.baojia

import android.os.Bundle

import cn.branonex.baojia.ui.fragment.FragmentMainNewCar

import com.dratetia.support.d.SdkConfig
import com.dratetia.support.d.SdkManager

class NewCarMainActivity: BaseActionBarActivity() {


    private fun showMainFragment() {
        setTitle("报价大全")
        val fragment = FragmentMainNewCar()

        // Runs the replacement at once rather than queueing it, and does not throw if the
        // activity's state has already been saved.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fl_content, fragment)
                .commitNowAllowingStateLoss()
    }

    private fun initSdk() {
        val builder = SdkConfig.builder(applicationContext)
        builder.setDebug(false)
        val config = builder.build()
        SdkManager.getInstance().init(config)
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_activity_main)

        toolbar = findViewById(R.id.bj_abs_toolbar)
        showMainFragment()
        initSdk()
    }

}
