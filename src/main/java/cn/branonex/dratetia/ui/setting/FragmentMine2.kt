/*
 * Builds the "mine" tab: a four-column grid that starts with a user header read from prefs,
 * followed by menu items and discovery data from MineViewModel. It also adds a floating operation
 * view and an operation dialog, and it listens on EventBus for login and nickname changes. On each
 * resume it refreshes the badge counts and asks for the sign state again. That state arrives
 * through settingsData and is written back to prefs.
 */
package cn.branonex.dratetia.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.app.AppInitializer
import cn.branonex.dratetia.extra.AppOperationProvider
import cn.branonex.dratetia.extra.arch.NonNullObserver
import cn.branonex.dratetia.extra.result.LoadState
import cn.branonex.dratetia.ui.setting.adapter.MineAdapter
import cn.branonex.dratetia.ui.setting.utils.MineItemDecoration
import cn.branonex.dratetia.ui.setting.viewmodel.MineViewModel
import cn.branonex.dratetia.ui.setting.viewmodel.SettingsPlaceholder
import cn.branonex.dratetia.ui.setting.viewmodel.UserInfoHolder
import cn.branonex.dratetia.utils.prefs.UserPrefs
import com.dratetia.libraries.clcommunity.event.NickChangeEvent
import com.dratetia.libraries.login.event.LoginEvent
import com.dratetia.support.cloperationview.OperationDialog
import com.dratetia.support.cloperationview.OperationView
import com.dratetia.support.clutils.utils.DensityUtils
import com.branonex.libries.send.courier.CourierHub
import account.core.data.user.session.UserSession
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FragmentMine2 : Fragment() {

    companion object {

        @JvmStatic
        fun newInstance() = FragmentMine2()
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var mainView: ViewGroup
    private lateinit var viewModel: MineViewModel
    private lateinit var adapter: MineAdapter
    private var mOperationViewMain: OperationView? = null
    private var mOperationDialog: OperationDialog? = null

    /**
     * Pins the operation view bottom-right with 20dp margins inside mainView, so mainView must
     * already be inflated. It does nothing when the fragment has no activity.
     */
    private fun setupOperationView() {
        val context = activity ?: return
        val operationView = OperationView(context)
        mOperationViewMain = operationView
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        layoutParams.setMargins(0, 0, DensityUtils.dp2px(20f), DensityUtils.dp2px(20f))
        val parent = operationView.parent
        if (parent != null) {
            (parent as ViewGroup).removeView(operationView)
        }
        operationView.setProvider(AppOperationProvider())
        operationView.load(context.resources.getString(R.string.operation_mine))
        operationView.layoutParams = layoutParams
        mainView.addView(operationView)
        mOperationDialog = OperationDialog(context, context.resources.getString(R.string.operation_mine_dialog), AppOperationProvider())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view and all setup are built once per fragment instance. Later calls return the
        // cached mainView, so observers and the EventBus registration are not added twice.
        if (!this::mainView.isInitialized) {
            mainView = inflater.inflate(R.layout.fragment_mine2, null) as ViewGroup
            viewModel = ViewModelProviders.of(this).get(MineViewModel::class.java)
            recyclerView = mainView.findViewById(R.id.recyclerView)
            val gridLayoutManager = GridLayoutManager(activity, 4)
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Header, banner and settings placeholder rows span all 4 columns, and the other
                // rows take one, so menu entries sit four to a row. This lookup reads adapter,
                // which is assigned below. Layout only runs after that assignment.
                override fun getSpanSize(position: Int): Int {
                    val cls = adapter.getItemClass(adapter.getItem(position))
                    return when (cls) {
                        UserInfoHolder::class.java, MineAdapter.BannerItem::class.java, SettingsPlaceholder::class.java -> 4
                        else -> 1
                    }
                }
            }
            adapter = MineAdapter(this)
            recyclerView.layoutManager = gridLayoutManager
            recyclerView.adapter = adapter
            recyclerView.addItemDecoration(MineItemDecoration(activity!!))
            val userInfo = UserPrefs.loadUserInfo(activity)
            val signInt = UserPrefs.getIntPref(activity, UserPrefs.signState)
            // The header is added first from saved prefs, so it shows before any network data
            // arrives.
            adapter.addData(listOf(UserInfoHolder(userInfo, signInt)))
            EventBus.getDefault().register(this)
            setupOperationView()
            viewModel.refresh("checkSign")
            viewModel.settingsData.observe(this, NonNullObserver { t ->
                val signState = t["checkSign"]?.toIntOrNull() ?: 0
                UserPrefs.putIntPref(activity, UserPrefs.signState, signState)
            })
            viewModel.menuData.observe(this, NonNullObserver {
                adapter.addData(it)
            })
            viewModel.discoveryData.observe(this, Observer {
                // Only successful loads update the list; null, loading and failed states are
                // ignored.
                if (it?.status == LoadState.LoadStatus.SUCCESS) {
                    adapter.setDiscoveryList(it.data)
                }
            })
        }
        return mainView
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check keeps onDestroy from unregistering when onCreateView never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        mOperationDialog?.destroy()
    }

    @Subscribe
    fun onEvent(loginEvent: LoginEvent) {
        // Type 1 reloads the user from prefs with sign state 0. Type 3 clears the user and keeps
        // the saved sign state. Other types change nothing.
        when (loginEvent.type) {
            1 -> {
                adapter.updateUserItem(UserPrefs.loadUserInfo(context), 0)
                viewModel.reload()
            }
            3 -> {
                adapter.updateUserItem(null, UserPrefs.getIntPref(activity, UserPrefs.signState))
                viewModel.reload()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun onPause() {
        super.onPause()
        mOperationViewMain?.pause()
        mOperationDialog?.pause()
    }

    override fun onResume() {
        super.onResume()
        val drafts = CourierHub.getDraftDb(activity).queryDrafts(UserSession.getUserId(activity), -1)
        // A null or empty draft list gives 0, and three drafts give 3.
        val count = drafts?.let {
            if (it.isEmpty()) null else it
        }?.size ?: 0
        adapter.updateBadge(count, "draft")
        adapter.updateBadge(AppInitializer.rewardCount, "reword")
        adapter.updateBadge(AppInitializer.friendCount, "friend")
        mOperationDialog?.resume()
        mOperationViewMain?.resume()
        // The answer comes back through the settingsData observer, which stores the sign state in
        // prefs.
        viewModel.requestSettings("checkSign")
    }

    @Subscribe
    fun onEvent(nickChangeEvent: NickChangeEvent) {
        adapter.updateNick(nickChangeEvent.nick)
    }
}
