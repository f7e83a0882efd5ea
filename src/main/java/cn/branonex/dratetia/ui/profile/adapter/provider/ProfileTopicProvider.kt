/*
 * Concrete topic provider that keeps the shared topic binding and only inflates item_network_topic
 * into a plain MyItemHolder.
 */
package cn.branonex.dratetia.ui.profile.adapter.provider

import android.view.LayoutInflater
import android.view.ViewGroup
import cn.branonex.dratetia.R
import com.dratetia.libraries.clcommunity.utils.inflate

open class ProfileTopicProvider : MainTopicProvider<MyItemHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): MyItemHolder {
        return MyItemHolder(parent.inflate(R.layout.item_network_topic))
    }
}
