/*
 * Extends AskTopicOpenAdapter with two more item types. QuestionMasterRankModel rows are drawn by
 * QuestionTalentProvider, and ForumTopicAdModel rows by ForumTopicAdProvider, which gets the
 * fragment passed to this adapter.
 */
package cn.branonex.dratetia.ui.main.adapter

import androidx.fragment.app.Fragment
import cn.branonex.dratetia.model.profile.QuestionMasterRankModel
import cn.branonex.dratetia.model.question.ForumTopicAdModel
import cn.branonex.dratetia.ui.main.adapter.provider.ForumTopicAdProvider
import cn.branonex.dratetia.ui.main.adapter.provider.QuestionTalentProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.AskTopicOpenAdapter

class QuestionAdapter(fragment: Fragment) : AskTopicOpenAdapter(fragment) {

    init {
        register(QuestionMasterRankModel::class.java, QuestionTalentProvider())

        register(ForumTopicAdModel::class.java, ForumTopicAdProvider(fragment))
    }
}
