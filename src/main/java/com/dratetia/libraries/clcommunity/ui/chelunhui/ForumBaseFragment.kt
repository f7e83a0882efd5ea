/*
 * Base for list fragments that share one layout: a pull-to-refresh frame, a RecyclerView, a tips
 * view and a footer for loading more. onCreateView inflates and wires these once, then calls
 * loadData. Pull gestures go to onRefreshData and footer requests go to onLoadMore, and subclasses
 * supply both. Whether a pull may start is decided by the host activity or parent fragment through
 * BackHandler.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.widget.DratetiaPtrRefresh
import com.dratetia.libraries.clui.multitype.list.YFootView
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

abstract class ForumBaseFragment : Fragment() {
    /**
     * Set only in the first onCreateView; reading it or the other lateinit views before that
     * throws.
     */
    lateinit var mainView: ViewGroup
    lateinit var ptrRefresh: DratetiaPtrRefresh
    lateinit var recyclerView: RecyclerView
    lateinit var alertView: LoadingDataTipsView
    lateinit var mYFootView: YFootView

    /**
     * Returns true only when the content is at its top and either the host activity or the parent
     * fragment is a BackHandler whose canRefresh() is true; the activity is asked first. If
     * neither one is a BackHandler, a pull never starts a refresh.
     */
    fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
        var canDo = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
        if (canDo) {
            if (activity is BackHandler) {
                if ((activity as BackHandler).canRefresh()) {
                    return true
                }
            }
            if (parentFragment is BackHandler) {
                if ((parentFragment as BackHandler).canRefresh()) {
                    return true
                }
            }
        }
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // When the view was already built, for example when the fragment comes back from the back
        // stack, the same view is returned and loadData is not called again.
        if (this::mainView.isInitialized) {

        } else {
            mainView = inflater.inflate(R.layout.clcom_fragment_list, container, false) as ViewGroup
            ptrRefresh = mainView.findViewById<DratetiaPtrRefresh>(R.id.clMulti_main_ptr_frame)
            recyclerView = mainView.findViewById<RecyclerView>(R.id.mutiRecyclerView)
            alertView = mainView.findViewById<LoadingDataTipsView>(R.id.alertview)

            ptrRefresh.setPtrHandler(object : PtrHandler {
                override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                    return this@ForumBaseFragment.checkCanDoRefresh(frame, content, header)
                }

                override fun onRefreshBegin(frame: PtrFrameLayout) {
                    onRefreshData()
                }
            })
            mYFootView = YFootView(activity, R.drawable.clcom_selector_list_item_white_gray, recyclerView)
            mYFootView.setOnMoreListener(object : YFootView.LoadMoreListener {
                override fun onLoadMore() {
                    this@ForumBaseFragment.onLoadMore()
                }
            })

            ptrRefresh.disableWhenHorizontalMove(true);

            loadData()
        }
        return mainView
    }

    abstract fun loadData()

    abstract fun onLoadMore()

    abstract fun onRefreshData()
}
