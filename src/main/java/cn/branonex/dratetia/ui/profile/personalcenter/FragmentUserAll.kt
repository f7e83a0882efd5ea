/*
 * Lists all of a user's topics in a two-column staggered grid inside the base topic fragment, with
 * pull-to-refresh turned off. newInstance stores the uid in the arguments under "uid".
 */
package cn.branonex.dratetia.ui.profile.personalcenter

import android.os.Bundle
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import cn.branonex.dratetia.ui.profile.adapter.UserTopicAdapter
import cn.branonex.dratetia.ui.profile.utils.UserTopicItemDecoration

class FragmentUserAll : FragmentBaseTopic<UserTopicAdapter>() {

    companion object {
        fun newInstance(uid: String): FragmentUserAll {
            val args = Bundle()
            args.putString("uid", uid)
            val fragment = FragmentUserAll()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initViews() {
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With GAP_HANDLING_NONE the layout manager never shifts items between spans to close
        // gaps, so items stay in the column they were laid out in.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = adapter
        mRecyclerView.addItemDecoration(UserTopicItemDecoration())
        //全部帖子不进行下拉刷新
        ptrRefresh.isEnabled = false
    }

    override fun createAdapter(): UserTopicAdapter = UserTopicAdapter()

}
