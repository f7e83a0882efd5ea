/*
 * Reuses the single-topic layout to preview a forum draft before it is published. The activity
 * hides that layout's navigation, send bar, divider and skeleton, and zeroes the container's
 * margins. It then fills the container with a FragmentPreviewTopic built from the "draft" extra.
 * Callers start it through Launcher.launch for a result.
 */
package com.dratetia.libraries.clcommunity.ui.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.ui.BaseActivity
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.branonex.libries.send.draft.model.ForumDraftModel

class ForumPreviewActivity : BaseActivity() {

    private lateinit var loadingView: LoadingDataTipsView

    public override fun getLayoutId(): Int {
        return R.layout.clcom_activity_forum_single
    }

    /**
     * Left empty on purpose, so no view click in this screen does anything.
     */
    override fun onClick(v: View) {

    }

    override fun initData() {
        loadingView = findViewById(R.id.loading)
        loadingView.showLoading()
        findViewById<View>(R.id.head_navigationBar).visibility = View.GONE
        findViewById<View>(R.id.navigationBar).visibility = View.GONE
        findViewById<View>(R.id.send_view).visibility = View.GONE
        findViewById<View>(R.id.viewLine).visibility = View.GONE
        findViewById<View>(R.id.skeleton).visibility = View.GONE
        val container = findViewById<FrameLayout>(R.id.container)
        // Clears the container's margins so the preview fragment fills the space left by the
        // hidden bars.
        val params = container.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(0, 0, 0, 0)
        container.layoutParams = params

        intent.run {
            // Without a "draft" parcelable there is nothing to preview, so the activity finishes
            // at once.
            getParcelableExtra<ForumDraftModel>("draft")?.let { draftModel ->
                val topic = FragmentPreviewTopic.newInstance(draftModel)
                supportFragmentManager.beginTransaction()
                        .apply {
                            replace(R.id.container, topic)
                        }
                        .commit()
            } ?: finish()
        }
    }

    companion object Launcher {

        /**
         * args should carry the draft under "draft". The request code lets the caller tell this
         * result apart when the preview's publish item returns RESULT_OK.
         */
        fun launch(context: Activity, args: Bundle, requestCode: Int) {
            val intent = Intent(context, ForumPreviewActivity::class.java)
            intent.putExtras(args)
            context.startActivityForResult(intent, requestCode)
        }
    }
}
