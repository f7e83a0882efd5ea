/*
 * Prefills a newcomer introduction post with a fixed title and a body built from the topic name,
 * city and nickname, and stamps each draft with a fixed feature name.
 */
package com.dratetia.libraries.clcommunity.ui.activity.send

import com.dratetia.support.location.LocationUtils
import com.branonex.libries.send.draft.model.ForumDraftModel
import com.branonex.libries.topic.fragment.NormalSyncFragment
import account.core.data.user.session.UserSession

class FirstSendFragment : NormalSyncFragment() {
    override fun fillDraftExtra(model: ForumDraftModel?, extra: ForumDraftModel.DraftExtra?) {
        super.fillDraftExtra(model, extra)
        extra?.apply {
            setFeatureName("新手引导")
        }
    }

    override fun setupContent() {
        super.setupContent()
        titleEdit.setText("新人报道啦")
        // Falls back to the fixed name both when the key is absent and when its value is null.
        topicName = arguments?.getString("tag_topic_name", "车轮") ?: "车轮"
        // A fixed placeholder city is used when no city is returned.
        val city = LocationUtils.getCity(context) ?: "火星"
        contentView.setText("${topicName}的车友大家好，我是来自${city}同款车友${UserSession.getNickname(context)},以后和大家一起浪起来 ~ ，老司机记得带我飞哦 ！")
    }

    private var topicName: String? = null
}
