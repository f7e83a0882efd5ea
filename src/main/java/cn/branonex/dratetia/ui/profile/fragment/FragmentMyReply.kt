/*
 * Shows a user's replies in a paged RecyclerView with pull-to-refresh, a load-more footer and a
 * loading view with retry, all driven by MyReplyViewModel. The view is inflated once and kept in
 * mView, so a later onCreateView reuses the same views and observers instead of building them
 * again. Pull-to-refresh and retry call refresh, and the footer calls loadMore; each passes the
 * uid from the arguments. The first page arrives on replyMediator and replaces the adapter data,
 * while later pages arrive on replyData and are appended. The state stream maps loading, success
 * and failure onto the loading view, the refresh header and a failure tip.
 */
package cn.branonex.dratetia.ui.profile.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.extra.ptr.DratetiaPtrRefresh
import cn.branonex.dratetia.extra.result.LoadState
import cn.branonex.dratetia.ui.profile.adapter.MyReplyAdapter
import cn.branonex.dratetia.ui.profile.adapter.ReplyItemDecoration
import cn.branonex.dratetia.ui.profile.vm.MyReplyViewModel
import com.dratetia.libraries.clui.multitype.list.YFootView
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.libraries.clui.tips.dialog.TipDialog
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class FragmentMyReply : Fragment() {

    private lateinit var mView: View
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var footView: YFootView
    private lateinit var viewModel: MyReplyViewModel
    private lateinit var adapter: MyReplyAdapter
    private lateinit var loadingView: LoadingDataTipsView
    private lateinit var tips: TipDialog
    private lateinit var ptrRefresh: DratetiaPtrRefresh

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The isInitialized check makes initViews run once per fragment instance; without it, each
        // new onCreateView would inflate again and register duplicate observers.
        if(!::mView.isInitialized){
            mView = View.inflate(activity, R.layout.fragment_my_reply, null)
            initViews()
        }
        return mView
    }

    private fun initViews() {
        tips = TipDialog(this)
        // uid is null if the fragment was not made through newInstance, and it is passed unchanged
        // to every view-model call.
        val uid = arguments?.getString("uid")
        viewModel = ViewModelProviders.of(this).get(MyReplyViewModel::class.java)
        adapter = MyReplyAdapter()
        mRecyclerView = mView.findViewById(R.id.mutiRecyclerView)
        loadingView = mView.findViewById(R.id.alertview)
        footView = YFootView(activity, R.drawable.selector_white_list_foot)
        footView.setOnMoreListener(object : YFootView.LoadMoreListener {
            override fun onLoadMore() {
                viewModel.loadMore(uid)
            }
        })
        footView.setListView(mRecyclerView)
        mRecyclerView.adapter = adapter
        mRecyclerView.addItemDecoration(ReplyItemDecoration())
        // The footer is added as an adapter footer, so it sits after the replies and survives
        // replaceData on refresh.
        adapter.addFooterView(footView)
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        ptrRefresh = mView.findViewById(R.id.main_ptr_frame)
        ptrRefresh.setPtrHandler(object : PtrHandler{
            // A pull starts a refresh only when the list content is scrolled to its top, using the
            // library's default check.
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }

            override fun onRefreshBegin(ptrFrameLayout: PtrFrameLayout) {
                viewModel.refresh(uid)
            }
        })
        ptrRefresh.autoRefresh(true)
        viewModel.state.observe(this, Observer {
            // A null state gives a null status, which falls to the empty else branch and changes
            // nothing.
            when(it?.status){
                LoadState.LoadStatus.LOADING ->{
                    loadingView.showLoading()
                }
                LoadState.LoadStatus.SUCCESS ->{
                    loadingView.hideLoading()
                    ptrRefresh.refreshComplete()
                }
                LoadState.LoadStatus.FAILED ->{
                    ptrRefresh.refreshComplete()
                    // The retry listener is set on each failure, so a retry always uses the uid
                    // captured by initViews.
                    loadingView.setOnRetryListener(object : LoadingDataTipsView.OnRetryListener{
                        override fun onRetry() {
                            // Retry reloads the first page, the same call as the first load.
                            viewModel.refresh(uid)
                        }
                    })
                    tips.showFailure(it.message)
                }
                else -> {}
            }
        })

        viewModel.replyMediator.observe(this, Observer {
            it?.let {
                adapter.replaceData(it)
                // A page with fewer than 20 items is taken as the last one and the footer is
                // removed; for example, 12 replies remove it, while 20 keep the load-more footer
                // showing.
                if(it.size < 20){
                    footView.removeFooter()
                }else{
                    footView.showViewMore(false)
                }
            }
        })

        viewModel.replyData.observe(this, Observer {
            it?.let {
                adapter.addData(it)
                // Appended pages use the same rule: a short page such as 7 replies ends paging, so
                // loadMore is not offered again.
                if(it.size < 20){
                    footView.removeFooter()
                }else{
                    footView.showViewMore(false)
                }
            }
        })
        // Requests the first page after the adapter and observers are in place, so the result on
        // replyMediator has somewhere to go.
        viewModel.refresh(uid)
    }

    companion object {
        @JvmStatic
        fun newInstance(uid: String) : FragmentMyReply {
            val fragmentMyReply = FragmentMyReply()
            val bundle = Bundle()
            bundle.putString("uid", uid)
            fragmentMyReply.arguments = bundle
            return fragmentMyReply
        }
    }
}
