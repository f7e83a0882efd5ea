/*
 * Shows a ranking list whose rows are UserInfo objects, each drawn by a QuestionRankProvider
 * registered at construction.
 */
package cn.branonex.dratetia.ui.question.adapter

import cn.branonex.dratetia.model.UserInfo
import cn.branonex.dratetia.ui.question.provider.QuestionRankProvider
import com.dratetia.support.cllistfragment.ListAdapter

class QuestionRankAdapter : ListAdapter() {

    init {
        register(UserInfo::class.java, QuestionRankProvider())
    }
}
