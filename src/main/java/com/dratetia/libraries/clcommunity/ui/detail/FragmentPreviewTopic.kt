/*
 * Builds the draft preview screen: it inflates a preview layout, binds the draft from its
 * arguments into PreviewHeadView, and sets up a toolbar with a back action and a publish menu
 * item. Publishing only sets RESULT_OK and finishes the host activity, so acting on that result is
 * left to whoever launched it. The view is built once and reused.
 */
package com.dratetia.libraries.clcommunity.ui.detail

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.widget.PreviewHeadView
import cn.branonex.dratetia.widget.toolbar.ClToolbar
import com.branonex.libries.send.draft.model.ForumDraftModel
import com.branonex.libries.topic.util.ToolbarMenuHelper

class FragmentPreviewTopic : Fragment() {

    lateinit var mainView: ViewGroup

    lateinit var preview: PreviewHeadView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated and bound only once. If onCreateView runs again, it returns the
        // same view without rebinding the draft or the toolbar.
        if (!::mainView.isInitialized) {
            // Inflated with no parent; the fragment manager attaches the returned view to the
            // container.
            mainView = inflater.inflate(R.layout.clcom_preview_layout, null) as ViewGroup
            preview = mainView.findViewById(R.id.clcom_preview)

            arguments?.getParcelable<ForumDraftModel>("draft")?.apply {
                preview.bindDraft(this)
            }

            val toolbar = mainView.findViewById<ClToolbar>(R.id.navigationBar)
            toolbar.setNavigationOnClickListener {
                activity?.finish()
            }
            toolbar.setMiddleTitle("预览")
            // Adds a text item with id 1, titled "发布", and colours it with the action menu text
            // colour.
            ToolbarMenuHelper.setMenuItemTitleColor(
                    ToolbarMenuHelper.addTextMenuItem(toolbar.menu, activity, 1, 1, 1, "发布"),
                    resources.getColor(R.color.clTextColorActionMenu))
            // Returning true marks every menu click as handled, but only id 1 sets the result and
            // finishes.
            toolbar.setOnMenuItemClickListener {
                if (it.itemId == 1) {
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }
                true
            }
        }
        return mainView
    }

    companion object Factory {

        /**
         * The draft is stored under "draft", the same key onCreateView reads back.
         */
        fun newInstance(draft: ForumDraftModel): FragmentPreviewTopic {
            val bundle = Bundle()
            bundle.putParcelable("draft", draft)
            val topic = FragmentPreviewTopic()
            topic.arguments = bundle
            return topic
        }
    }
}
