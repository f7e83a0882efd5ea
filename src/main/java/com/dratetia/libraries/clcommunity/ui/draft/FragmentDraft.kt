/*
 * Shows the current user's saved drafts in a vertical list, optionally limited to the draft types
 * passed to getInstance. onCreateView builds the view once and reuses mainView afterwards, then
 * wires the adapter to a DraftViewModel shared through the host activity and loads drafts from
 * DraftStorage. The view model's delete, edit and save statuses switch adapter modes. An adapter
 * data observer writes the item count and checked state back into uploadStatus and publishStatus.
 * Local broadcasts about finished sends or failed uploads reload the list, and DraftUpdateEvent
 * posts refresh or drop a single draft.
 */
package com.dratetia.libraries.clcommunity.ui.draft

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.data.DraftStorage
import com.dratetia.libraries.clcommunity.model.draft.ForumDraftModelWrapper
import com.dratetia.libraries.clcommunity.ui.draft.vm.DraftViewModel
import com.dratetia.libraries.clcommunity.utils.prefs.UserInfoPrefs
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.branonex.libries.send.draft.model.ForumDraftModel
import com.branonex.libries.topic.event.DraftUpdateEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class FragmentDraft : Fragment() {

    companion object {
        /**
         * With no arguments nothing is stored under tag_draft_type, so getList falls back to the
         * unfiltered getDrafts call; getInstance(1, 2) stores [1, 2].
         */
        fun getInstance(vararg type: Int): FragmentDraft {
            val bundle = Bundle()
            val draftTypes = if (type.isEmpty()) null else type
            draftTypes?.let { bundle.putIntArray("tag_draft_type", it) }
            return FragmentDraft().apply {
                arguments = bundle
            }
        }
    }

    private var draftTypes: IntArray? = null
    protected lateinit var mRecyclerView: RecyclerView
    private lateinit var mLoadingView: LoadingDataTipsView
    private lateinit var mAdapter: DraftAdapter
    /**
     * Also acts as the built-once flag: onCreateView checks whether it is initialized, so
     * registration and setup run only the first time the view is created.
     */
    lateinit var mainView: ViewGroup
    private lateinit var localBroadcast: LocalBroadcastManager
    private val intentFilter = IntentFilter()
    lateinit var viewModel: DraftViewModel

    /**
     * The finish and restart actions close the host activity; every other registered action is
     * passed to handleIntent.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (TextUtils.equals(intent.action, "receiver_finish_activity") ||
                TextUtils.equals(
                    intent.action,
                    "action_restart"
                )
            ) {
                activity?.finish()
            } else {
                handleIntent(intent)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Read on every onCreateView call, even when the existing view is reused.
        arguments?.let { draftTypes = it.getIntArray("tag_draft_type") }
        if (!(::mainView.isInitialized)) {
            // Registered only inside the first-build branch, so the fragment subscribes once;
            // onDestroy unregisters only if still registered.
            EventBus.getDefault().register(this)
            mainView = inflater.inflate(R.layout.clcom_draft_layout, null) as ViewGroup
            mAdapter = DraftAdapter(this)
            activity?.let {
                // Scoped to the activity, so other components of the same activity that ask for
                // DraftViewModel see the same LiveData values.
                viewModel = ViewModelProviders.of(it).get(DraftViewModel::class.java)
                // Null values are ignored; 1 turns delete mode on and any other value turns it
                // off.
                viewModel.deleteStatus.observe(this, Observer {
                    it?.let {
                        mAdapter.deleteMode(it == 1)
                    }
                })
                // Only the value 1 triggers edit mode here and cancelling it on save; other values
                // leave the adapter unchanged.
                viewModel.editStatus.observe(this, Observer {
                    if (it == 1)
                        mAdapter.editMode()
                })
                viewModel.saveStatus.observe(this, Observer {
                    if (it == 1)
                        mAdapter.cancelEditMode()
                })
                mLoadingView = mainView.findViewById(R.id.alertview)
                mRecyclerView = mainView.findViewById(R.id.mutiRecyclerView)
                mRecyclerView.layoutManager = LinearLayoutManager(it, RecyclerView.VERTICAL, false)
                mRecyclerView.adapter = mAdapter
                mAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                    override fun onChanged() {
                        super.onChanged()
                        // Toggles the empty-state view from the adapter's current data size, e.g.
                        // a size of 0 shows the no-data message.
                        if (mAdapter.dataSize > 0) {
                            mLoadingView.dismiss()
                        } else {
                            mLoadingView.showNoData(
                                "你发表失败的话题或回复会显示在这里",
                                R.drawable.clcom_alert_draft
                            )
                        }
                        // Publishes the item count so observers of uploadStatus track how many
                        // drafts are listed.
                        viewModel.uploadStatus.value = mAdapter.dataSize
                    }

                    override fun onItemRangeChanged(
                        positionStart: Int,
                        itemCount: Int,
                        payload: Any?
                    ) {
                        // Only changes notified with the "check" payload recompute the checked
                        // state for publishStatus; other range changes are ignored.
                        if (payload != null && payload == "check") {
                            viewModel.publishStatus.value = mAdapter.onCheckedChange()
                        }
                    }

                    // Inserts and removals reuse onChanged so the empty-state view and
                    // uploadStatus stay in step with the data size.
                    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                        super.onItemRangeInserted(positionStart, itemCount)
                        onChanged()
                    }

                    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                        super.onItemRangeRemoved(positionStart, itemCount)
                        onChanged()
                    }
                })
                registerLocalReceiver()
                refreshDraftList()
            }
        }
        return mainView
    }

    /**
     * The empty branch sets uploadStatus to 0 itself, because it never passes data to the adapter.
     */
    private fun refreshDraftList() {
        val forumDraftList = getList()
        mLoadingView.dismissLoading()
        if (forumDraftList.isEmpty()) {
            mLoadingView.showNoData("你发表失败的话题或回复会显示在这里", R.drawable.clcom_alert_draft)
            viewModel.uploadStatus.setValue(0)
        } else {
            mAdapter.replaceData(forumDraftList)
        }
    }

    private fun getList(): List<ForumDraftModelWrapper> {
        // With types set, drafts of only those types are fetched for the user's uid; a null result
        // also falls back to the unfiltered query.
        var tempDraftList = draftTypes?.let {
            DraftStorage.getDraftManager().getDrafts(UserInfoPrefs.getUid(activity), *it)
        }
        if (tempDraftList == null) {
            tempDraftList = DraftStorage.getDraftManager().getDrafts(UserInfoPrefs.getUid(activity))
        }
        val newDraftList = ArrayList<ForumDraftModelWrapper>()
        if (tempDraftList != null && tempDraftList.isNotEmpty()) {
            for (draft in tempDraftList) {
                // Each draft is wrapped with both boolean flags false, so a reload discards any
                // flag state from previous wrappers.
                newDraftList.add(ForumDraftModelWrapper(false, false, draft))
            }
        }
        return newDraftList
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances registerLocalReceiver, which runs during the first view build.
        localBroadcast.unregisterReceiver(receiver)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe
    fun onEvent(event: DraftUpdateEvent) {
        // An id of -1 is ignored; otherwise, e.g. id 42, the draft is looked up with getDraft(42).
        val id = event.id.takeIf { it != -1 }
        if (id != null) {
            val topicId = id.toInt()
            val forumDraft: ForumDraftModel? = DraftStorage.getDraftManager().getDraft(topicId)
            // The draft still exists: refresh it, otherwise drop it from the list
            if (forumDraft != null) {
                mAdapter.updateDraft(forumDraft)
            } else {
                mAdapter.removeDraft(topicId)
            }
        }
    }

    private fun registerLocalReceiver() {
        // The filter is a field, so the actions accumulate in the same IntentFilter that is
        // registered here.
        localBroadcast = LocalBroadcastManager.getInstance(activity!!)
        intentFilter.addAction("action_send_reply_end")
        intentFilter.addAction("action_send_topic_end")
        intentFilter.addAction("receiver_single_upload_fail")
        intentFilter.addAction("receiver_finish_activity")
        intentFilter.addAction("action_restart")
        localBroadcast.registerReceiver(receiver, intentFilter)
    }

    private fun handleIntent(intent: Intent) {
        // Only the reply-sent, topic-sent and single-upload-failure actions reload the list from
        // storage.
        if (intent.action == "action_send_reply_end" || intent.action === "action_send_topic_end"
            || intent.action === "receiver_single_upload_fail"
        ) {
            val forumDraftList = getList()
            if (forumDraftList.isNotEmpty()) {
                mAdapter.replaceData(forumDraftList)
            } else {
                // Clearing and notifying fires the observer's onChanged, which reports a size of 0
                // to uploadStatus and shows the no-data view.
                mAdapter.clearData()
                mAdapter.notifyDataSetChanged()
                mLoadingView.showNoData("你发表失败的话题或回复会显示在这里", R.drawable.clcom_alert_draft)
            }
        }
    }
}
