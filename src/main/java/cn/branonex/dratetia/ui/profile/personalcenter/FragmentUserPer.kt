/*
 * Shows a user's topics in a two-column staggered grid whose footer loads further pages through
 * UserTopicViewModel. onCreateView builds the view once and returns the cached view on later
 * calls. If the "uid" argument is missing, it finishes the activity. Otherwise it wires up the
 * list and footer and binds the view model. bindViewModel observes four streams: latest state
 * drives the tips view, reply state drives footer errors, hot topics replace the list and nearby
 * topics append pages. It then calls refreshReply to start loading.
 */
package cn.branonex.dratetia.ui.profile.personalcenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import cn.branonex.dratetia.R
import cn.branonex.dratetia.extra.ptr.DratetiaPtrRefresh
import cn.branonex.dratetia.extra.result.LoadState
import cn.branonex.dratetia.ui.profile.adapter.UserTopicAdapter
import cn.branonex.dratetia.ui.profile.utils.UserTopicItemDecoration
import cn.branonex.dratetia.ui.profile.vm.UserTopicViewModel
import com.dratetia.libraries.clui.multitype.list.YFootView
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import account.core.data.user.session.UserSession

class FragmentUserPer : Fragment() {

    private lateinit var mainView: ViewGroup
    private lateinit var ptrRefresh: DratetiaPtrRefresh
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mLoadingDataTipsView: LoadingDataTipsView
    private lateinit var footView: YFootView
    private lateinit var adapter: UserTopicAdapter
    private lateinit var viewModel: UserTopicViewModel
    /**
     * Set only when the argument exists. Without it, bindViewModel never runs and the other list
     * fields stay uninitialized.
     */
    private lateinit var uid: String

    companion object {
        fun newInstance(uid: String): FragmentUserPer {
            val args = Bundle()
            args.putString("uid", uid)
            val fragment = FragmentUserPer()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Guards the whole setup so inflation, the adapter, the footer and the observers are
        // created once per fragment instance, even when the view is requested again.
        if (!::mainView.isInitialized) {
            mainView = inflater.inflate(R.layout.ui_fragment_user_ref_item, null) as ViewGroup
            ptrRefresh = mainView.findViewById(com.dratetia.libraries.clcommunity.R.id.main_ptr_frame)
            //不进行下拉刷新
            ptrRefresh.isEnabled = false
            val uid = arguments?.getString("uid")
            if (uid == null) {
                // Finishing the activity still returns mainView, which holds only the inflated
                // layout and the disabled refresh frame.
                activity?.finish()
            } else {
                this.uid = uid
                mRecyclerView = mainView.findViewById(R.id.single_recycler)
                mLoadingDataTipsView = mainView.findViewById(R.id.no_data_tip)

                adapter = UserTopicAdapter()
                val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
                mRecyclerView.layoutManager = layoutManager
                mRecyclerView.adapter = adapter
                mRecyclerView.addItemDecoration(UserTopicItemDecoration())

                footView = YFootView(activity, R.drawable.selector_white_list_foot)
                footView.setOnMoreListener {
                    // Captures the non-null local uid, so each "more" tap asks the view model for
                    // the next page of this user's topics.
                    viewModel.loadReplyTopics(uid)
                }
                footView.setListView(mRecyclerView)
                adapter.addFooterView(footView)
                bindViewModel()
            }
        }
        return mainView
    }

    private fun bindViewModel() {
        // The view model is scoped to this fragment. Because bindViewModel runs only once, each
        // stream gets a single observer tied to the fragment's lifecycle.
        viewModel = ViewModelProviders.of(this).get(UserTopicViewModel::class.java)
        viewModel.getLatestState().observe(this, Observer { loadState ->
            if (loadState != null) {
                when (loadState.status) {
                    LoadState.LoadStatus.LOADING -> {
                        mLoadingDataTipsView.showLoading()
                    }
                    LoadState.LoadStatus.SUCCESS -> {
                        mLoadingDataTipsView.showContent()
                    }
                    LoadState.LoadStatus.FAILED -> {
                        val message = loadState.message
                        // A blank message shows empty text. A non-blank one is shown and attaches a
                        // retry that reloads the latest list for this uid.
                        if (message.isNullOrBlank()) {
                            mLoadingDataTipsView.showMessage("")
                        } else {
                            // Each failure with a message replaces the previous retry listener.
                            // The retry calls refreshLatest, not the refreshReply used for the
                            // first load.
                            mLoadingDataTipsView.setOnRetryListener(object :LoadingDataTipsView.OnRetryListener{
                                override fun onRetry() {
                                    viewModel.refreshLatest(uid)
                                }
                            })
                            mLoadingDataTipsView.showError(message)

                        }
                    }
                    else -> {
                    }
                }
            }
        })

        viewModel.getReplyState().observe(this, Observer { loadState ->
            if (loadState != null) {
                when (loadState.status) {
                    LoadState.LoadStatus.FAILED -> {
                        // Only a failure changes the footer here; all other reply states leave it
                        // as it is.
                        footView.showMessage("点击重新加载", true)
                    }
                    else -> {
                    }
                }
            }
        })

        viewModel.getHotTopicsLive().observe(this, Observer { topics ->
            topics?.let {
                // Turns an empty list into null, so an empty list and a null value both end in the
                // same empty-state message.
                val temp = if (it.isNotEmpty()) it else null
                if (temp != null) {
                    adapter.replaceData(temp)

                    // A first page under six items is treated as the last one, so 4 topics remove
                    // the footer while 6 or more show "view more".
                    if (temp.size < 6) {
                        footView.removeFooter()
                    } else {
                        footView.showViewMore(false)
                    }
                } else {
                    // The prefix picks the wording for the viewer's own profile when uid matches
                    // the session uid, and the other-user wording otherwise.
                    mLoadingDataTipsView.showEmpty((if (uid == UserSession.getUid(activity)) "你" else "TA") + "还没有任何精华帖子")
                }
            } ?: let {
                mLoadingDataTipsView.showEmpty((if (uid == UserSession.getUid(activity)) "你" else "TA") + "还没有任何精华帖子")
            }
        })

        viewModel.getNearbyTopicsLive().observe(this, Observer { topics ->
            topics?.let {
                val temp = if (it.isNotEmpty()) it else null
                if (temp != null) {
                    // Nearby topics append to the list rather than replace it. An empty or null
                    // page removes the footer, which stops further paging.
                    adapter.addData(temp)
                    footView.showViewMore(false)
                } else {
                    footView.removeFooter()
                }
            } ?: let {
                footView.removeFooter()
            }
        })

        // Starts the first load. Its results reach the observers registered above.
        viewModel.refreshReply(uid)
    }


}
