/*
 * Base class for fragments that list one user's topics, whose uid comes from the "uid" argument,
 * in a pull-to-refresh RecyclerView with a "more" footer. Subclasses supply the adapter and any
 * extra view setup. onCreateView builds the views once, then observeViewModel subscribes to four
 * UserTopicViewModel streams and starts the first refreshLatest. The refresh stream drives the
 * loading tips and ends the pull animation, and the load stream shows a retry message on the
 * footer when a page fails. The latest-topics stream replaces the adapter data, and the paged
 * stream appends to it.
 */
package cn.branonex.dratetia.ui.profile.personalcenter

import account.core.data.user.session.UserSession
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.extra.ptr.DratetiaPtrRefresh
import cn.branonex.dratetia.extra.result.LoadState
import cn.branonex.dratetia.ui.profile.vm.UserTopicViewModel
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.libraries.clui.multitype.list.YFootView
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

/**
 * T must be a BaseMultiAdapter of MainTopicModel because this class calls replaceData, addData and
 * addFooterView on it.
 */
abstract class FragmentBaseTopic<T : BaseMultiAdapter<MainTopicModel>> : Fragment() {
    private lateinit var mainView: ViewGroup
    protected lateinit var mRecyclerView: RecyclerView
    private lateinit var mLoadingDataTipsView: LoadingDataTipsView
    private lateinit var footView: YFootView
    protected lateinit var adapter: T
    protected lateinit var ptrRefresh: DratetiaPtrRefresh
    private lateinit var viewModel: UserTopicViewModel
    /**
     * This is assigned only when the "uid" argument exists. The pull handler, the footer listener
     * and all the observers depend on it.
     */
    private lateinit var uid: String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (!::mainView.isInitialized) {
            mainView = inflater.inflate(R.layout.community_fragment_base_topic, null) as ViewGroup
            ptrRefresh = mainView.findViewById(com.dratetia.libraries.clcommunity.R.id.main_ptr_frame)
            // Pulling reloads from the first page through refreshLatest. checkCanDoRefresh lets a
            // pull start only when the content cannot scroll further up.
            ptrRefresh.setPtrHandler(object : PtrHandler {
                override fun onRefreshBegin(ptrFrameLayout: PtrFrameLayout) {
                    viewModel.refreshLatest(uid)
                }

                override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
                }
            })
            ptrRefresh.disableWhenHorizontalMove(true)
            // Without a uid, the hosting activity is finished and no list, adapter, footer or
            // observers are created.
            val string = arguments?.getString("uid")
            if (string != null) {
                uid = string

                mRecyclerView = mainView.findViewById(R.id.single_recycler)
                mLoadingDataTipsView = mainView.findViewById(R.id.no_data_tip)

                // createAdapter runs before initViews, so subclasses can configure adapter and
                // mRecyclerView there. The footer is attached afterwards.
                adapter = createAdapter()
                initViews()
                footView = YFootView(activity, R.drawable.view_more_white_bg_home)
                // Tapping the footer calls loadLatestTopics with the same uid, and the observers
                // below handle the result.
                footView.setOnMoreListener {
                    viewModel.loadLatestTopics(uid)
                }
                footView.setListView(mRecyclerView)
                adapter.addFooterView(footView)
                observeViewModel()
            } else {
                activity?.finish()
            }
        }

        return mainView
    }

    /**
     * This is called once per fragment, from onCreateView, before initViews.
     */
    abstract fun createAdapter(): T

    /**
     * This runs after mRecyclerView and adapter are assigned but before the footer and observers
     * exist.
     */
    abstract fun initViews()

    private fun observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(UserTopicViewModel::class.java)

        // LOADING shows the loading tip, and SUCCESS hides it and ends the pull animation. FAILED
        // ends the animation and shows a network error whose retry calls refreshLatest again.
        viewModel.getRefreshState().observe(this, object : Observer<LoadState> {
            override fun onChanged(it: LoadState?) {
                it?.let {
                    when (it.status) {
                        LoadState.LoadStatus.LOADING-> {
                            mLoadingDataTipsView.showLoading()
                        }
                        LoadState.LoadStatus.SUCCESS-> {
                            mLoadingDataTipsView.hideLoading()
                            ptrRefresh.refreshComplete()
                        }
                        LoadState.LoadStatus.FAILED-> {
                            ptrRefresh.refreshComplete()
                            mLoadingDataTipsView.showNetError(object : LoadingDataTipsView.OnRetryListener {
                                override fun onRetry() {
                                    viewModel.refreshLatest(uid)
                                }

                            })
                        }
                    }
                }
            }
        })

        // Only FAILED is handled here: the footer shows a tappable retry message. Every other
        // state is ignored.
        viewModel.getLoadState().observe(this, object : Observer<LoadState> {
            override fun onChanged(it: LoadState?) {
                it?.let {
                    when (it.status) {
                        LoadState.LoadStatus.FAILED-> {
                            footView.showMessage("点击重新加载", true)
                        }
                        else -> {}
                    }
                }
            }
        })

        viewModel.getLatestTopics().observe(this, object : Observer<List<MainTopicModel>?> {
            override fun onChanged(t: List<MainTopicModel>?) {
                var list = t
                // An empty list is turned into null so that empty and null take the same no-data
                // branch.
                if (list?.isEmpty() == true) {
                    list = null
                }
                if (list != null) {
                    adapter.replaceData(list)
                } else {
                    // The no-data text changes depending on whether uid equals the logged-in
                    // user's uid from UserSession.
                    mLoadingDataTipsView.showNoData("${if (uid == UserSession.getUid(activity)) "你" else "TA"}还没有发布任何帖子")
                }
            }
        })

        viewModel.getPagedTopics().observe(this, object : Observer<List<MainTopicModel>?> {
            override fun onChanged(t: List<MainTopicModel>?) {
                var list = t
                // An empty or null page removes the footer. A non-empty page is appended, and the
                // footer is reset with showViewMore(false).
                if (list?.isEmpty() == true) {
                    list = null
                }
                if (list != null) {
                    adapter.addData(list)
                    footView.showViewMore(false)
                } else {
                    footView.removeFooter()
                }
            }
        })

        // The first load is started only after every observer is registered, so its result is
        // delivered to them.
        viewModel.refreshLatest(uid)
    }
}
