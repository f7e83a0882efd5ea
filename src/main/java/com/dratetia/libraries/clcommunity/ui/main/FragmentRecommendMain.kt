/*
 * Shows a pull-to-refresh list of recommended items from RecommendViewModel, with a footer that
 * pages in more items. onCreateView inflates once and keeps the view, then initViews wires the
 * recycler, adapter, refresh handler and footer. After that, observeViewModel gets the view model,
 * starts the first-page load and observes three LiveData streams: first page, refresh and more.
 * EventBus events scroll to the top and refresh, or patch nicknames, admire state and reply counts
 * in the adapter, until onDestroy unregisters.
 */
package com.dratetia.libraries.clcommunity.ui.main

import account.core.data.user.session.UserSession
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.event.DeleteReplyEvent
import com.dratetia.libraries.clcommunity.event.ItemChangedEvent
import com.dratetia.libraries.clcommunity.event.NickChangeEvent
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource2
import com.dratetia.libraries.clcommunity.event.RefreshEvent
import com.dratetia.libraries.clcommunity.ui.adapter.MainRecommendAdapter
import com.dratetia.libraries.clcommunity.ui.main.util.MainRecommendDecoration
import com.dratetia.libraries.clcommunity.ui.main.vm.RecommendViewModel
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.widget.DratetiaPtrRefresh
import com.dratetia.libraries.clui.multitype.list.YFootView
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.support.clchelunhelper.event.post.PostEvent
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FragmentRecommendMain : Fragment() {
    private lateinit var mAdapter: MainRecommendAdapter
    private lateinit var mYFootView: YFootView
    private lateinit var alertView: LoadingDataTipsView
    private lateinit var mView: View
    private lateinit var mPtrRefresh: DratetiaPtrRefresh
    private lateinit var mRecyclerView: RecyclerView

    private lateinit var viewModel: RecommendViewModel

    /**
     * Inflation and wiring run only on the first call for this instance; later calls return the
     * kept mView, so EventBus registration and LiveData observers are not added twice.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (!::mView.isInitialized) {
            mView = inflater.inflate(R.layout.clcom_fragment_list, null)
            initViews()
            observeViewModel()
        }
        return mView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters only if initViews registered this instance, since initViews runs only when
        // onCreateView has inflated the view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe
    fun onEvent(event: RefreshEvent) {
        // The list jumps to the top, then autoRefresh starts the header, whose onRefreshBegin
        // calls refreshData; the result arrives on viewModel.refreshData.
        mRecyclerView.layoutManager?.scrollToPosition(0)
        mPtrRefresh.autoRefresh()
    }

    private fun initViews() {
        EventBus.getDefault().register(this)
        alertView = mView.findViewById(R.id.alertview)
        mPtrRefresh = mView.findViewById(R.id.clMulti_main_ptr_frame)
        mRecyclerView = mView.findViewById(R.id.mutiRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mAdapter = MainRecommendAdapter(this)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.addItemDecoration(MainRecommendDecoration())
        mPtrRefresh.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // A pull is allowed only when the content cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                refreshData()
            }
        })
        // Horizontal drags inside the list are not taken as pulls.
        mPtrRefresh.disableWhenHorizontalMove(true)

        mYFootView = YFootView(activity, R.drawable.clcom_selector_list_item_white_gray, mRecyclerView)
        mAdapter.addFooterView(mYFootView)

        // Load-more path: footer tap or trigger, then viewModel.loadMore, then the moreData
        // observer below. viewModel is lateinit here but is set in observeViewModel, which runs
        // right after initViews.
        mYFootView.setOnMoreListener(object : YFootView.LoadMoreListener {
            override fun onLoadMore() {
                viewModel.loadMore()
            }
        })
    }

    private fun observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(RecommendViewModel::class.java)
        alertView.showLoading()
        // The load starts before the observers attach; LiveData hands its latest value to a new
        // observer, so an early result still reaches firstPageData.
        viewModel.loadFirstPage()
        viewModel.refreshData.observe(this, Observer {
            // The refresh header stops for every status, failures included.
            mPtrRefresh.refreshComplete()
            if (it?.status == Resource2.Status.SUCCESS) {
                CommunityUtils.ifNotEmptyOrElse(it.data, {
                    // Works on a copy so it.data is untouched. When the adapter reports true, the
                    // first element is dropped, guarded against an empty list. Items are appended
                    // and the list scrolls to the top; an empty result removes the footer.
                    val data = ArrayList<Any>()
                    data.addAll(it)
                    if (mAdapter.removeTopBannerIfNeeded(data)) {
                        if (data.isNotEmpty()) {
                            data.removeAt(0)
                        }
                    }
                    mAdapter.appendItems(data)
                    mAdapter.getItemNonNull(data.size)
                    mRecyclerView.scrollToPosition(0)
                }, {
                    mYFootView.removeFooter()
                })
            }
        })
        viewModel.moreData.observe(this, Observer {
            if (it?.status == Resource2.Status.SUCCESS) {
                CommunityUtils.ifNotEmptyOrElse(it.data, {
                    val data = ArrayList<Any>()
                    data.addAll(it)
                    if (mAdapter.removeTopBannerIfNeeded(data, false)) {
                        if (data.isNotEmpty()) {
                            data.removeAt(0)
                        }
                    }
                    mAdapter.addData(data)
                    // Fewer than 5 items counts as the last page. For example, 3 items removes the
                    // footer and 5 keeps "view more". The size is taken before any banner removal.
                    if (it.size < 5)
                        mYFootView.removeFooter()
                    else
                        mYFootView.showViewMore(false)
                }, {
                    mYFootView.removeFooter()
                })
            } else if (it?.status == Resource2.Status.LOADING) {
                mYFootView.startLoading()
            } else if (it?.status == Resource2.Status.FAILED) {
                // Failure turns the footer into a tappable retry message.
                mYFootView.showMessage("点击重新加载", true)
            }
        })
        viewModel.firstPageData.observe(this, Observer {
            if (it?.status == Resource2.Status.SUCCESS) {
                // Success hides the tips view even when data is null or empty. Null returns early
                // and an empty list leaves the adapter unchanged.
                alertView.hide()
                val data = it.data ?: return@Observer
                CommunityUtils.ifNotEmpty(data, {
                    // replaceData swaps the whole list, then the same 5-item rule sets the footer.
                    mAdapter.replaceData(it)
                    if (it.size < 5)
                        mYFootView.removeFooter()
                    else
                        mYFootView.showViewMore(false)
                })
            } else if (it?.status == Resource2.Status.LOADING) {
                alertView.showLoading()
            } else if (it?.status == Resource2.Status.FAILED) {
                // Retry shows the loading view and calls loadFirstPage again, which re-enters this
                // observer.
                alertView.showError(object : LoadingDataTipsView.OnRetryListener {
                    override fun onRetry() {
                        alertView.showLoading()
                        viewModel.loadFirstPage()
                    }
                })
            }
        })
    }

    private fun refreshData() {
        viewModel.refresh()
    }

    @Subscribe
    fun onEvent(event: NickChangeEvent) {
        // Forwards the new nick with the signed-in user's uid from UserSession.
        mAdapter.updateNick(event.nick, UserSession.getUid(activity))
    }

    @Subscribe
    fun onEvent(event: ItemChangedEvent) {
        // Forwards the item's tid with its admire flag and admire count to the adapter.
        mAdapter.updateAdmire(event.tid, event.admire, event.admires)
    }

    @Subscribe
    fun onEvent(event: PostEvent) {
        // A new reply raises the reply count of the item with the posted tid; DeleteReplyEvent
        // below lowers it by tid.
        val tid = event.model.tid
        mAdapter.increaseReplyCount(tid)
    }

    @Subscribe
    fun onEvent(event: DeleteReplyEvent) {
        mAdapter.decreaseReplyCount(event.tid)
    }

    companion object {
        @JvmStatic
        fun newInstance(): FragmentRecommendMain {
            // Attaches an empty Bundle; this fragment reads no arguments.
            val args = Bundle()
            val fragment = FragmentRecommendMain()
            fragment.arguments = args
            return fragment
        }
    }
}
