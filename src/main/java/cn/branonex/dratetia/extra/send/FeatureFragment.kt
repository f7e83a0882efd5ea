/*
 * Post-writing screen that ties a draft to a feature. The screen reads a feature id and tag list
 * from its arguments and writes the id into each draft's extra data. It shows how many tags were
 * passed in, and it closes the activity when the id is missing.
 */
package cn.branonex.dratetia.extra.send

import android.text.TextUtils
import android.view.View
import com.dratetia.libraries.clcommunity.model.chelunhui.TagWrapper
import com.dratetia.libraries.clui.tips.TipToast
import com.branonex.libries.send.draft.model.ForumDraftModel
import com.branonex.libries.topic.fragment.NormalFragment
import com.branonex.libries.topic.model.TagModel

class FeatureFragment : NormalFragment() {

    private var tagId: String? = null
    private var tags: List<TagWrapper>? = null

    override fun fillDraftExtra(draft: ForumDraftModel, extra: ForumDraftModel.DraftExtra) {
        super.fillDraftExtra(draft, extra)
        // Called after the base fill, so the feature id is set on top of whatever the base class
        // put in extra.
        extra.setFeatureId(tagId)
    }

    override fun setupContent() {
        super.setupContent()
        //获取传递的专辑id和标签列表
        arguments?.run {
            // Defaults to "" when the key is absent, which triggers the empty-id check below.
            tagId = getString("tag_feature_id", "")
            tags = getParcelableArrayList<TagWrapper>("tag_feature_tags")
            // Runs only for a non-empty list; for example, two tags make recordNum show "2".
            tags?.takeIf { !it.isEmpty() }?.let { tagList ->
                val tagModels = tagList.map { (id, name) ->
                    TagModel(id, name)
                }
                val tagSize = tagModels.size
                if (tagSize > 0) {
                    msgView.recordNum.text = tagSize.toString()
                    msgView.recordNum.visibility = View.VISIBLE
                } else {
                    msgView.recordNum.visibility = View.GONE
                }
            }
        }
        // Also true when arguments is null, because tagId then stays null; the toast is shown and
        // the activity closes.
        if (TextUtils.isEmpty(tagId)) {
            TipToast.show(activity, "专辑id为空")
            activity?.finish()
        }
    }
}
