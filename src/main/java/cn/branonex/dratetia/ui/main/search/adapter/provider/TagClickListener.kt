/*
 * Opens a tapped tag's link through CommonBrowserActivity.openNewsUrl with the holder's context; a
 * tag whose link is null ignores the tap.
 */
package cn.branonex.dratetia.ui.main.search.adapter.provider

import android.view.View
import cn.branonex.dratetia.model.search.SearchTagModel
import cn.branonex.dratetia.ui.CommonBrowserActivity
import com.dratetia.libraries.clcommunity.utils.CommunityUtils

class TagClickListener(private val model: SearchTagModel,
                       private val holder: SearchTagProvider.TagHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        model.link?.let {
            CommonBrowserActivity.openNewsUrl(CommunityUtils.getContext(holder), it)
        }
    }
}
