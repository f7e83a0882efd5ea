/*
 * Opens a text topic's src_url with CommonBrowserActivity.openNewsUrl, using the context taken
 * from the bound holder. A null src_url makes the tap do nothing.
 */
package cn.branonex.dratetia.ui.main.search.adapter.provider

import android.view.View
import cn.branonex.dratetia.model.search.SearchTopicModel
import cn.branonex.dratetia.ui.CommonBrowserActivity
import com.dratetia.libraries.clcommunity.utils.CommunityUtils

internal class TopicTextClickListener(private val model: SearchTopicModel, private val holder: SearchTopicTextProvider.TopicTextHolder) : View.OnClickListener {

    override fun onClick(v: View?) {
        model.src_url?.let {
            CommonBrowserActivity.openNewsUrl(CommunityUtils.getContext(holder), it)
        }
    }

}
