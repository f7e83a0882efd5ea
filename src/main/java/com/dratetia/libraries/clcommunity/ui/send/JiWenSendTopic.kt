/*
 * Sets up a sync screen for topic type 3 with the question menu and no title field. setupContent
 * sets the hint and message type, loads the cached draft and reads whether to open the question
 * home. The params builder adds "pub" and a "classifty" value chosen by isSmallVideo. On success
 * the screen marks itself published, posts SyncDoneEvent and may open the "question" scheme before
 * the base handling runs.
 */
package com.dratetia.libraries.clcommunity.ui.send

import android.view.View
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.event.SyncDoneEvent
import com.dratetia.support.clutils.utils.ActivityUtils
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.courier.request.CourierRequestBuilder
import com.branonex.libries.send.draft.model.ForumDraftModel
import com.branonex.libries.send.model.callback.SuccessModel
import com.branonex.libries.send.service.SyncTask
import com.branonex.libries.send.service.callback.ParamsBuilder
import com.branonex.libries.topic.fragment.NormalSyncFragment
import org.greenrobot.eventbus.EventBus

class JiWenSendTopic : NormalSyncFragment() {
    /**
     * Read from arguments in setupContent and checked in onSyncSuccess.
     */
    private var questionHomeOpen: Boolean = false

    override fun getTopicTypes(): IntArray {
        return intArrayOf(3)
    }

    override fun getMenuLayout(): Int {
        return R.menu.clcom_question_topic_menu
    }

    override fun getDraftSyncType(): Int {
        return 3
    }

    override fun configureTask(task: SyncTask<SuccessModel>) {

        task.setParamsBuilder(object : ParamsBuilder {
            override fun onBuildParams(model: ForumDraftModel, params: MutableMap<String, String>) {
                // Runs for each request build. "pub" is always "1", and "classifty" is "11" when
                // isSmallVideo is true, otherwise "2".
                params["pub"] = "1"
                if (isSmallVideo())
                    params["classifty"] = "11"
                else
                    params["classifty"] = "2"
            }
        })

    }

    override fun onSyncSuccess(model: SuccessModel) {
        published = true
        // The event carries no draft.
        EventBus.getDefault().post(SyncDoneEvent<ForumDraftModel>(null))
        if (questionHomeOpen) {
            // Navigation happens only if ActivityUtils.isDestroyed reports false for this
            // fragment.
            if (!ActivityUtils.isDestroyed(this)) {
                CourierManager.getInstance().handleScheme(context, CourierRequestBuilder().path("question").build())
            }
        }
        // The base handler runs last, after the event and any navigation.
        super.onSyncSuccess(model)
    }

    override fun setupContent() {
        titleEdit.visibility = View.GONE
        dividerLine.visibility = View.GONE

        contentView.setTextHint("输入问题")
        msgView.setType(29)
        getDbCache()

        val bundle = arguments
        // Missing arguments or a missing key give false.
        questionHomeOpen = bundle?.getBoolean(TAG_OPEN_QUESTION_HOME, false) ?: false
    }

    companion object {

        /**
         * arguments tag for open question home after submit
         */
        const val TAG_OPEN_QUESTION_HOME = "tag_open_question_home"
    }
}
