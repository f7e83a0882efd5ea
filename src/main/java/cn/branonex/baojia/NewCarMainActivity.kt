package cn.branonex.baojia

import android.os.Bundle

import cn.branonex.baojia.ui.fragment.FragmentMainNewCar

/**
 * Hosts the main new-car fragment and sets up the support SDK once the activity is created.
 */
class NewCarMainActivity: BaseActionBarActivity() {


    private fun showMainFragment() {
        setTitle("报价大全")
        val fragment = FragmentMainNewCar()

        // Commits synchronously and tolerates saved state, so the fragment is attached before
        // onCreate returns.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fl_content, fragment)
                .commitNowAllowingStateLoss()
    }

    private fun initSdk() {
        val builder = com.dratetia.support.d.e_2.b(applicationContext)
        builder.a(false)
        val config = builder.a()
        com.dratetia.support.d.d_2.e().a(config)
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_activity_main)

        toolbar = findViewById(R.id.bj_abs_toolbar)
        showMainFragment()
        initSdk()
    }

}
