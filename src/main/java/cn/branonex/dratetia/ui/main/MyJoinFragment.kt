/*
 * Shows a uid's forum list in a pull-to-refresh RecyclerView, with a tips view over it for loading
 * and error states. onCreateView reads the uid, inflates the layout once into mRootView and runs
 * initViews, which finds the views, sets up the list and the pull handler, then calls
 * bindViewModel. bindViewModel observes the view model's load state and data and asks for the
 * first load. A pull calls refresh, while every retry button calls loadMore.
 */
package cn.branonex.dratetia.ui.main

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
import cn.branonex.dratetia.model.forum.BaseForumModel
import cn.branonex.dratetia.ui.main.adapter.MyForumAdapter
import cn.branonex.dratetia.ui.main.vm.MyForumViewModel

import com.dratetia.libraries.clui.tips.LoadingDataTipsView

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class MyJoinFragment : Fragment() {

    companion object {
        /**
         * Stores the uid under the "uid" key that onCreateView reads back.
         */
        fun newInstance(uid: String): Fragment {
            return MyJoinFragment().apply {
                arguments = Bundle().apply {
                    putString("uid", uid)
                }
            }
        }
    }

    private lateinit var alertView: LoadingDataTipsView
    private lateinit var mPtrRefresh: DratetiaPtrRefresh
    private lateinit var mRecyclerView: RecyclerView
    /**
     * Nullable so onCreateView can tell whether the views have been built yet.
     */
    private var mRootView: ViewGroup? = null
    private lateinit var mAdapter: MyForumAdapter
    private lateinit var uid: String

    private lateinit var viewModel: MyForumViewModel


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // A missing argument becomes an empty string, which is passed to the view model as is.
        uid = arguments?.getString("uid") ?: ""

        // Views, the pull handler and the observers are set up only once per fragment instance. A
        // recreated view gets the same root back.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.clforum_main_hot_fragment_layout, null)
                    as ViewGroup
            initViews()
        }
        return mRootView
    }

    private fun bindViewModel() {
        viewModel = ViewModelProviders.of(this).get(MyForumViewModel::class.java)

        // Observers use the fragment itself as lifecycle owner.
        viewModel.loadState.observe(this, Observer {
            when (it?.status) {
                LoadState.LoadStatus.LOADING -> {
                    alertView.showLoading()
                }
                LoadState.LoadStatus.FAILED -> {
                    alertView.showError(object : LoadingDataTipsView.OnRetryListener {
                        override fun onRetry() {
                            alertView.showLoading()
                            if (::viewModel.isInitialized) {
                                viewModel.loadMore(uid)
                            }
                        }
                    })
                }
                LoadState.LoadStatus.SUCCESS -> {
                    alertView.hide()
                }
                else -> {}
            }
        })

        viewModel.data.observe(this, Observer<List<BaseForumModel?>> {
            // Runs on every data emission, so a pull gesture ends whether or not rows came back.
            mPtrRefresh.refreshComplete()
            // A null or empty list is shown as an error with a retry, and the adapter keeps
            // whatever rows it already had.
            if (it != null && it.isNotEmpty()) {
                mAdapter.replaceData(it)
            } else {
                alertView.showError(object : LoadingDataTipsView.OnRetryListener {
                    override fun onRetry() {
                        alertView.showLoading()
                        if (::viewModel.isInitialized) {
                            viewModel.loadMore(uid)
                        }
                    }
                })
            }
        })

        // The first load is requested only after both observers are registered.
        viewModel.loadMore(uid)
    }

    private fun initViews() {
        alertView = mRootView!!.findViewById(R.id.alertview)
        mPtrRefresh = mRootView!!.findViewById(R.id.clMulti_main_ptr_frame)
        mRecyclerView = mRootView!!.findViewById(R.id.mutiRecyclerView)
        val manager = LinearLayoutManager(activity)
        mRecyclerView.layoutManager = manager

        mAdapter = MyForumAdapter()
        mRecyclerView.adapter = mAdapter
        mPtrRefresh.setPtrHandler(object : PtrHandler {
            // A pull only starts when the content is scrolled to its top.
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                loadData()
            }
        })
        mPtrRefresh.disableWhenHorizontalMove(true)

        // Must follow the view lookups, because the observers use alertView, mPtrRefresh and
        // mAdapter.
        bindViewModel()
    }

    private fun loadData() {
        // A pull that arrives before the view model is assigned does nothing.
        if (::viewModel.isInitialized) {
            viewModel.refresh(uid)
        }
    }
}
