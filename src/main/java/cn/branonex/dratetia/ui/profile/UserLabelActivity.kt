/*
 * Hosts UserLabelFragment inside a toolbar screen and passes it a flag read from the launching
 * intent. When that flag is set, both back navigation and the toolbar's text menu item start
 * MainActivity with the extras of the current intent.
 */
package cn.branonex.dratetia.ui.profile

import android.view.View
import cn.branonex.dratetia.extra.helper.ToolbarHelper
import cn.branonex.dratetia.ui.BaseActivity
import cn.branonex.dratetia.ui.MainActivity
import cn.branonex.dratetia.ui.profile.fragment.UserLabelFragment
import cn.branonex.dratetia.utils.IntentHelper
import com.google.android.material.R

class UserLabelActivity : BaseActivity() {

    // 是否用于需要跳转的场景
    var comeFromUser = false
        /**
         * Only initViews writes this value, and it stays false when the intent has no
         * "user_come_from" extra.
         */
        private set

    override fun onClick(v: View?) = Unit

    override fun getLayoutId(): Int {
        // This needs the fully qualified app R because the imported R is the Material library's,
        // and R.id.container below resolves from that import.
        return cn.branonex.dratetia.R.layout.activity_layout
    }

    override fun onBackPressed() {
        // super.onBackPressed runs first, and MainActivity is started afterwards only when the
        // flag is set.
        super.onBackPressed()
        if (comeFromUser) {
            IntentHelper.startActivityWithExtras(this, intent, MainActivity::class.java)
        }
    }

    override fun initViews() {
        comeFromUser = intent.getBooleanExtra("user_come_from", false)
        toolbar.setMiddleTitle("")
        // On click, the item forwards to MainActivity when the flag is set and then finishes in
        // either case; returning true marks the click as handled.
        ToolbarHelper.addTextMenuItem(titleBar.menu, this, 1, 1, 1, "")
            .setOnMenuItemClickListener {
                if (comeFromUser) {
                    IntentHelper.startActivityWithExtras(this, intent, MainActivity::class.java)
                }
                finish()
                true
            }

        // commitAllowingStateLoss commits even after the state has been saved, and the transaction
        // may then be lost when the activity is restored.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.container,
                UserLabelFragment.newInstance(comeFromUser)
            ).commitAllowingStateLoss()
    }

    companion object {

    }
}
