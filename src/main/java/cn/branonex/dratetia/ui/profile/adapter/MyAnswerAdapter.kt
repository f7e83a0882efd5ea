/*
 * Shows MainTopicModel items with AnswerProvider and adds no class mapping of its own over
 * ListAdapter.
 */
package cn.branonex.dratetia.ui.profile.adapter

import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.AnswerProvider
import com.dratetia.support.cllistfragment.ListAdapter

class MyAnswerAdapter : ListAdapter() {
    init {
        register(MainTopicModel::class.java, AnswerProvider())
    }
}
