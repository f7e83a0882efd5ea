/*
 * Lists VoteTopicModel entries, each drawn by VoteTopicProvider through the shared multi-type
 * adapter base.
 */
package com.dratetia.libraries.clcommunity.ui.adapter

import com.dratetia.libraries.clcommunity.model.forum.VoteTopicModel
import com.dratetia.libraries.clcommunity.ui.adapter.provider.VoteTopicProvider
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter

class PkHistoryAdapter : BaseMultiAdapter<VoteTopicModel>() {
    init {
        register(VoteTopicModel::class.java, VoteTopicProvider())
    }
}
