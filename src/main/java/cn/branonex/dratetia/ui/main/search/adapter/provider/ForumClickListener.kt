/*
 * Opens the forum area for a tapped forum result, found by its fid, using the context of the row's
 * holder.
 */
package cn.branonex.dratetia.ui.main.search.adapter.provider

import android.view.View
import cn.branonex.dratetia.courier.CommunityCourier
import cn.branonex.dratetia.model.search.SearchForum
import com.dratetia.libraries.clcommunity.utils.CommunityUtils

class ForumClickListener(private val holder: SearchForumProvider.ForumHolder,
                         private val forum: SearchForum) : View.OnClickListener {

    override fun onClick(v: View?) {
        //打开圈子
        CommunityCourier.openMainAreaForFid(CommunityUtils.getContext(holder), forum.fid)
    }
}
