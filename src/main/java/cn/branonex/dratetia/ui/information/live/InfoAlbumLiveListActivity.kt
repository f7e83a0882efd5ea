/*
 * Activity that hosts FragmentAlbumLiveList. initViews sets the toolbar title and places a new
 * fragment in fragment_container, and start launches the activity from a given Context.
 */
package cn.branonex.dratetia.ui.information.live

import android.content.Context
import android.content.Intent
import android.view.View
import cn.branonex.dratetia.R
import cn.branonex.dratetia.ui.BaseActivity

/**
 * 资讯-专辑列表
 *
 */
class InfoAlbumLiveListActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_info_album_live_list
    }

    override fun initViews() {
        toolbar.setTitle("专辑列表")
        // A new fragment instance is committed each time initViews runs, replacing whatever the
        // container holds.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, FragmentAlbumLiveList.newInstance()).commit()
    }


    override fun onClick(v: View?) {
    }

    companion object {

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, InfoAlbumLiveListActivity::class.java)
            context.startActivity(intent)
        }
    }
}
