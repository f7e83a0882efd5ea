/*
 * Shows the recommended-car list fragment inside the generic container layout and is opened
 * through start. onCreate commits the fragment at once, then finds the toolbar, sets its title and
 * makes it visible, so the fragment is attached before the toolbar is configured.
 */
package cn.branonex.baojia.ui.fragment.extracarlist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R

class RecommendCarActivity : BaseActionBarActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Launches the activity with a plain intent that carries no extras.
            context.startActivity(Intent(context, RecommendCarActivity::class.java))
        }
    }

    private fun setupToolbar() {
        clToolbar = findViewById(R.id.bj_abs_toolbar)
        clToolbar.setTitle("")
        clToolbar.visibility = View.VISIBLE
    }

    private fun setupContent() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.flContent, RecommendCarListFragment())
            .commitNowAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_act_container)
        setupContent()
        setupToolbar()
    }
}
