/*
 * Handles taps on video topic rows by opening src_url in CommonBrowserActivity with the holder's
 * context. Rows whose model has no src_url ignore the tap.
 */
package cn.branonex.dratetia.ui.main.search.adapter.provider

import android.view.View
import cn.branonex.dratetia.model.search.SearchTopicModel
import cn.branonex.dratetia.ui.CommonBrowserActivity
import com.dratetia.libraries.clcommunity.utils.CommunityUtils

internal class TopicVideoClickListener(private val model: SearchTopicModel, private val holder: SearchTopicVideoProvider.TopicImgHolder) : View.OnClickListener {

    override fun onClick(v: View?) {
        model.src_url?.let {
            CommonBrowserActivity.openNewsUrl(CommunityUtils.getContext(holder), it)
        }
    }

}
