/*
 * Opens the topic's src_url through CommonBrowserActivity.openNewsUrl with the holder's context
 * when an image topic row is tapped; a null src_url does nothing.
 */
package cn.branonex.dratetia.ui.main.search.adapter.provider

import android.view.View
import cn.branonex.dratetia.model.search.SearchTopicModel
import cn.branonex.dratetia.ui.CommonBrowserActivity
import com.dratetia.libraries.clcommunity.utils.CommunityUtils

class TopicImgClickListener(private val model: SearchTopicModel,
                            private val holder: SearchTopicImgProvider.TopicImgHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        model.src_url?.let {
            CommonBrowserActivity.openNewsUrl(CommunityUtils.getContext(holder), it)
        }
    }
}
