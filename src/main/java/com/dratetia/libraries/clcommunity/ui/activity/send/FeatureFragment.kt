/*
 * Screen for posting into a feature. setupContent reads a feature id, preset tags and an activity
 * id from the arguments and shows the tags in the tag view. It closes the host activity when the
 * feature id is empty. fillDraftExtra later copies both ids into each draft's extra.
 */
package com.dratetia.libraries.clcommunity.ui.activity.send

import android.text.TextUtils
import com.dratetia.libraries.clcommunity.model.chelunhui.TagWrapper
import com.dratetia.libraries.clui.tips.TipToast
import com.branonex.libries.send.draft.model.ForumDraftModel
import com.branonex.libries.topic.fragment.NormalFragment
import com.branonex.libries.topic.model.TagModel

class FeatureFragment : NormalFragment() {
    private var featureId: String? = null
    private var tags: List<TagWrapper>? = null
    private var activityId: String? = null

    override fun fillDraftExtra(draft: ForumDraftModel, extra: ForumDraftModel.DraftExtra) {
        super.fillDraftExtra(draft, extra)
        extra.setFeatureId(featureId)
        extra.activityId = activityId
    }

    override fun setupContent() {
        super.setupContent()

        arguments?.run {
            // The "" default means a missing key also fails the empty check below.
            featureId = getString("tag_feature_id", "")
            tags = getParcelableArrayList("tag_feature_tags")
            activityId = getString("tag_activity_id", "")

            tags?.apply {
                if (isNotEmpty()) {
                    val wrappers = this
                    mutableListOf<TagModel>().apply {
                        // Destructuring relies on TagWrapper's component1 and component2 as id and
                        // name.
                        wrappers.forEach { (id, name) ->
                            add(TagModel(id, name))
                        }
                    }.also { list ->
                        tagView?.setTags(ArrayList(list))
                    }
                }
            }
        }

        if (TextUtils.isEmpty(featureId)) {
            TipToast.show(activity, "专辑id为空")
            activity?.finish()
        }
    }

    companion object {

    }
}
