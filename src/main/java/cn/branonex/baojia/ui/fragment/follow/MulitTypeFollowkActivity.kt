package cn.branonex.baojia.ui.fragment.follow

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager

import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R
import com.dratetia.libraries.clui.tab.CLTabLayout

/**
 * The user's cars in three tabs (FollowVpAdapter's order): followed cars, the browsing history
 * and the compare list. start opens it at one tab.
 */
class MulitTypeFollowkActivity : BaseActionBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_activity_mulit_type_follow)
        setTitle("我的车")
        val pager = findViewById<ViewPager>(R.id.bj_follow_pager)
        val tabs = findViewById<CLTabLayout>(R.id.bj_follow_tabs)
        pager.adapter = FollowVpAdapter(supportFragmentManager)
        tabs.setupWithViewPager(pager)
        pager.currentItem = intent.getIntExtra("tab", 0)
    }

    companion object {
        /** tab: 0 followed, 1 history, 2 compare. */
        fun start(context: Context, tab: Int) {
            val intent = Intent(context, MulitTypeFollowkActivity::class.java)
            intent.putExtra("tab", tab)
            context.startActivity(intent)
        }
    }
}
