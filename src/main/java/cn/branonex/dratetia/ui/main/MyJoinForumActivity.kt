/*
 * Shows the forums a user has joined by placing a MyJoinFragment for the uid in its container.
 * start passes that uid in as an Intent extra.
 */
package cn.branonex.dratetia.ui.main

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import cn.branonex.dratetia.ui.BaseActivity
import com.google.android.material.R
import account.core.data.user.session.UserSession

/**
 * 我参与的版块列表
 */
class MyJoinForumActivity : BaseActivity() {

    companion object {
        fun start(context: Context, uid: String) {
            val intent = Intent(context, MyJoinForumActivity::class.java)
            intent.putExtra("uid", uid)
            context.startActivity(intent)
        }
    }

    override fun initViews() {
        val uid = intent.getStringExtra("uid")
        // The title says "我" when the uid matches the session user and "TA" otherwise. It is set
        // before the uid check below.
        toolbar2.setMiddleTitle("${if (uid == UserSession.getUid(this)) "我" else "TA"}加入的")

        // A missing or empty uid closes the activity before any fragment is added.
        if (TextUtils.isEmpty(uid)) {
            finish()
            return
        }

        // This R is the imported com.google.android.material.R, so the container id comes from
        // that class. getLayoutId names the app's R in full.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, MyJoinFragment.newInstance(uid))
            .commitAllowingStateLoss()
    }

    override fun onClick(v: View?) {
    }

    override fun getLayoutId(): Int {
        return cn.branonex.dratetia.R.layout.activity_my_join_forum
    }
}
