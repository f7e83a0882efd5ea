/*
 * Lists the answers of the user whose uid is passed in the arguments, built on ListFragment2.
 * onViewReady installs the pull handler, creates MyAnswerViewModel, binds it to this fragment
 * through PageBinder with an empty-state message, adds QuestionDecoration and calls vm.load(uid).
 * loadMore and refresh forward to the view model.
 */
package cn.branonex.dratetia.ui.profile.personalcenter

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import cn.branonex.dratetia.base.PageBinder
import cn.branonex.dratetia.ui.profile.adapter.MyAnswerAdapter
import cn.branonex.dratetia.ui.profile.vm.MyAnswerViewModel
import cn.branonex.dratetia.widget.QuestionDecoration
import com.dratetia.libraries.clcommunity.ui.chelunhui.BackHandler
import com.dratetia.support.cllistfragment.ListFragment2
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import kotlin.jvm.JvmStatic

class FragmentMyAnswer : ListFragment2<MyAnswerAdapter>() {

    private lateinit var vm: MyAnswerViewModel
    private lateinit var uid: String

    companion object Factory {
        @JvmStatic
        fun newInstance(uid: String): FragmentMyAnswer {
            val args = Bundle()
            args.putString("uid", uid)
            val fragment = FragmentMyAnswer()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewReady(savedInstanceState: Bundle?) {
        mPtrRefresh.setPtrHandler(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                refresh()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return canPtrRefresh(frame, content, header)
            }
        })
        // A missing argument gives an empty uid, and load is still called with it.
        uid = arguments?.getString("uid") ?: ""
        // The view model is bound to the page before load starts.
        vm = ViewModelProvider(this).get(MyAnswerViewModel::class.java)
        PageBinder.bind(vm, this, "暂无我的回答", 1)
        mRecyclerView.addItemDecoration(QuestionDecoration())
        vm.load(uid)
    }

    override fun loadMore() {
        vm.loadMore()
    }

    override fun refresh() {
        vm.refresh()
    }

    /**
     * Each call builds a new adapter.
     */
    override fun getAdapter(): MyAnswerAdapter = MyAnswerAdapter()

    // Pull to refresh only when the content is at its top and the hosting activity or parent fragment allows it.
    fun canPtrRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
        // If neither the activity nor the parent fragment is a BackHandler, this returns false
        // even at the top. The parent is consulted only when the activity is not a BackHandler or
        // refuses the pull.
        val b = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
        if (b) {
            (activity as? BackHandler)?.let {
                if (it.canPullRefresh()) {
                    return true
                }
            }
            (parentFragment as? BackHandler)?.let {
                if (it.canPullRefresh()){
                    return true
                }
            }
        }
        return false
    }
}
