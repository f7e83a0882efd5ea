/*
 * Shows a three-column grid of selectable labels taken from UserLabelManager.labels and submits
 * the user's joined selection through UserLabelViewModel. onCreateView inflates the layout once,
 * reads the "from" flag and calls initViews, which binds the views, fills the adapter and then
 * calls observeState. labelState keeps the confirm button's selected state in step with the
 * selection, and labelResult drives a TipDialog. On success, finishPage closes the hosting
 * activity, first starting MainActivity when the page was opened with "from" set to true.
 */
package cn.branonex.dratetia.ui.profile.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.extra.arch.NonNullObserver
import cn.branonex.dratetia.extra.result.LoadState
import cn.branonex.dratetia.ui.MainActivity
import cn.branonex.dratetia.ui.profile.adapter.UserLabelAdapter
import cn.branonex.dratetia.ui.profile.utils.UserLabelDecoration
import cn.branonex.dratetia.ui.profile.utils.UserLabelManager
import cn.branonex.dratetia.ui.profile.vm.UserLabelViewModel
import cn.branonex.dratetia.utils.IntentHelper
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.libraries.clui.tips.dialog.TipDialog

class UserLabelFragment : Fragment() {
    /**
     * newInstance writes the flag under the "from" key, which onCreateView reads back into
     * isFromMain.
     */
    companion object Factory {
        fun newInstance(isFromMain: Boolean): Fragment {
            return UserLabelFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("from", isFromMain)
                }
            }
        }
    }

    private lateinit var mRootView: ViewGroup
    private lateinit var alertView: LoadingDataTipsView
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: UserLabelAdapter
    private lateinit var ok: TextView
    private lateinit var viewModel: UserLabelViewModel
    private lateinit var tipsBaseDialog: TipDialog
    /**
     * Set from the "from" argument; finishPage uses it to decide whether to start MainActivity
     * before finishing.
     */
    private var isFromMain = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The isInitialized guard returns the same root view on later calls, so initViews and the
        // observers are set up only once per fragment instance.
        if (!::mRootView.isInitialized) {
            mRootView = inflater.inflate(R.layout.cc_fragment_user_label, null) as ViewGroup
            // Missing arguments leave the flag false.
            isFromMain = arguments?.getBoolean("from") ?: false
            initViews()
        }
        return mRootView
    }

    private fun observeState() {
        viewModel = ViewModelProviders.of(this).get(UserLabelViewModel::class.java)
        // Each labelState emission recomputes the joined ids from the adapter, and the confirm
        // button is marked selected only when that string is non-empty.
        viewModel.labelState.observe(this, NonNullObserver {
            val ids = mAdapter.joinSelectedIds()
            ok.isSelected = !TextUtils.isEmpty(ids)
        })
        // LOADING shows the dialog, and FAILED switches it to its failed state. SUCCESS cancels
        // the dialog and finishes the page only while the fragment is still attached to an
        // activity.
        viewModel.labelResult.observe(this, NonNullObserver {
            when (it.status) {
                LoadState.LoadStatus.LOADING-> {
                    tipsBaseDialog.showLoading("")
                }
                LoadState.LoadStatus.FAILED-> {
                    tipsBaseDialog.showFailed()
                }
                LoadState.LoadStatus.SUCCESS-> {
                    tipsBaseDialog.cancel()
                    if (activity != null) finishPage()
                }
            }
        })
    }

    private fun initViews() {
        // The shared list is read once and then set to null on the manager, so a later read of
        // UserLabelManager.labels returns null.
        val labelList = UserLabelManager.labels
        // Nothing left to choose from: leave the page right away.
        if (labelList != null && labelList.isEmpty()) {
            finishPage()
            return
        }
        UserLabelManager.labels = null

        alertView = mRootView.findViewById(R.id.alertview)
        mRecyclerView = mRootView.findViewById(R.id.recyclerView)
        ok = mRootView.findViewById(R.id.label_ok)

        // The grid has three labels per row.
        mRecyclerView.layoutManager = GridLayoutManager(activity, 3)
        mAdapter = UserLabelAdapter(this)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.addItemDecoration(UserLabelDecoration())

        mAdapter.addData(labelList)

        alertView.hide()

        ok.setOnClickListener {
            // An empty id string shows a toast and sends nothing. Otherwise loadLabels is called,
            // and its outcome comes back through labelResult.
            val ids = mAdapter.joinSelectedIds()
            if (TextUtils.isEmpty(ids)) {
                TipToast.show(it.context, "请选择感兴趣的标签")
            } else {
                    viewModel.loadLabels(ids)
            }
        }

        // The observers read mAdapter, ok and tipsBaseDialog, so they are registered only after
        // all three are assigned.
        tipsBaseDialog = TipDialog(activity)
        observeState()
    }

    private fun finishPage() {
        // This does nothing when the fragment is detached. Otherwise it can start MainActivity
        // with the current activity's intent and then finishes the current activity.
        activity?.let {
            if (isFromMain) {
                IntentHelper.startActivityWithExtras(it, it.intent, MainActivity::class.java)
            }
            it.finish()
        }
    }


}
