/*
 * Shows a paged list of car clubs in a RecyclerView, with a filter tab as header and a load-more
 * view as footer, all driven by CarClubViewModel LiveData. Filter changes come either as EventBus
 * events or as header callbacks, and each writes into viewModel.requestParams before calling
 * reloadFromStart, so the new params are in place when the reload reads them. The first-page state
 * and list decide what the tips view and footer show, while later pages are appended. Tapping a
 * club opens a WeChat mini program for that club's fid.
 */
package com.dratetia.libraries.clcommunity.carclub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dratetia.clshare.core.ShareCallback
import com.dratetia.clshare.core.ShareManager
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.event.CarTypeEvent
import com.dratetia.libraries.clcommunity.event.CityEvent
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.cllive.utils.OffNullObserver
import com.dratetia.libraries.clcommunity.model.carclub.CarClub
import com.dratetia.libraries.clcommunity.ui.adapter.CarClubAdapter
import com.dratetia.libraries.clcommunity.ui.main.util.CarClubDivItemDecoration
import com.dratetia.libraries.clcommunity.widget.CarClubTopTabView
import com.dratetia.libraries.clcommunity.widget.DratetiaPtrRefresh
import com.dratetia.libraries.clui.multitype.list.YFootView
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.support.clchelunhelper.event.ScrollTopEvent
import com.dratetia.support.clutils.utils.ActivityUtils
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 车队列表
 */
class CarClubFragment : Fragment() {


    private lateinit var recycleView: RecyclerView
    private lateinit var footView: YFootView
    private lateinit var topTabView: CarClubTopTabView
    private lateinit var refreshView: DratetiaPtrRefresh
    private lateinit var loadingView: LoadingDataTipsView

    /**
     * Scoped to this fragment, so it is shared by every observer and callback below.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(CarClubViewModel::class.java) }


    /**
     * Built lazily on first use in bindViews; a tap on any row passes that row's CarClub to
     * openMiniProgram.
     */
    private val adapter by lazy {
        CarClubAdapter {
            openMiniProgram(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_car_club, container, false)
        // Registration lasts until onDestroy, but onCreateView can run again on the same instance,
        // and EventBus throws when a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // bindViews must run before observeData, because the observers and the reload at its end
        // touch the lateinit views assigned here.
        bindViews(view)
        observeData()
        return view
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 回到列表顶部
     */
    @Subscribe
    fun onEvent(event: ScrollTopEvent) {
        // Position 0 is the top tab header added in bindViews, so this scrolls to the very top.
        recycleView.smoothScrollToPosition(0)
    }

    /**
     * 监听车型变化
     */
    @Subscribe
    fun onSelectCarType(carTypeEvent: CarTypeEvent) {
        topTabView.setCarType(carTypeEvent)
        // putAll overwrites only the keys this event carries, so city and join filters already set
        // are kept.
        viewModel.requestParams.putAll(carTypeEvent.toParams())
        viewModel.reloadFromStart()
    }

    /**
     * 监听城市变化
     */
    @Subscribe
    fun onSelectCity(cityEvent: CityEvent) {
        topTabView.setCity(cityEvent)
        viewModel.requestParams.putAll(cityEvent.toParams())
        viewModel.reloadFromStart()
    }


    /**
     * 观察数据列表的改变，改变各种状态
     */
    private fun observeData() {
        // Observing with viewLifecycleOwner detaches these observers with the view;
        // refreshComplete runs for every first-page state to end any pull-to-refresh in progress.
        viewModel.firstPageState.observe(viewLifecycleOwner, OffNullObserver {
            refreshView.refreshComplete()
            when (it) {
                LoadState.Empty -> loadingView.showNoData("暂无数据", R.drawable.m_ct_alert_empty_cc)
                LoadState.NetworkError -> {
                    // Retry restarts from the first page with the current requestParams.
                    loadingView.showNetError(object : LoadingDataTipsView.OnRetryListener {
                        override fun onRetry() {
                            viewModel.reloadFromStart()
                        }
                    })
                }
                is LoadState.ErrorMessage -> {
                    loadingView.showMessage(it.message ?: "加载失败")
                }
                else -> {}
            }

        })

        // Any failure of a later page shows a tappable footer message, and Empty removes the
        // footer.
        viewModel.morePageState.observe(viewLifecycleOwner, OffNullObserver {
            when (it) {
                LoadState.Empty -> showFootEnd()
                LoadState.NetworkError -> showNetworkError()
                is LoadState.ErrorMessage -> showNetworkError()
                else -> {}
            }
        })

        viewModel.firstPageList.observe(viewLifecycleOwner, OffNullObserver {
            // An empty list leaves the tips view alone, so the empty or error tip from
            // firstPageState stays visible.
            if (it.isNotEmpty()) {
                loadingView.hideTips()
                // With PAGE_SIZE 10, a first page of 7 items is taken as the last page and the
                // footer is removed, while 10 items keep the load-more footer.
                if (it.size < PAGE_SIZE) {
                    showFootEnd()
                } else {
                    footView.showViewMore(false)
                }
            } else {
                showFootEnd()
            }
            // The whole list is replaced, unlike morePageList below, which appends.
            adapter.replaceData(it)
        })
        viewModel.morePageList.observe(viewLifecycleOwner, OffNullObserver {
            if (it.size < PAGE_SIZE) {
                showFootEnd()
            } else {
                footView.showViewMore(false)
            }
            adapter.addData(it)
        })

        // Started only after every observer is attached, so the first result is delivered to them.
        viewModel.reloadFromStart()

    }

    private fun showNetworkError() {
        footView.showMessage("网络不给力，点击重新加载", true)
    }

    private fun reloadData() {
        viewModel.reloadFromStart()
    }

    private fun showFootEnd() {
        footView.removeFooter()
    }

    /**
     * 打开微信小程序
     */
    private fun openMiniProgram(carClub: CarClub) {
        // Skips the share when the host activity is finishing.
        if (ActivityUtils.isFinishing(activity)) {
            return
        }
        val context = activity!!
        // The WeChat API is created on each tap, only to check that the app is installed before
        // launching.
        val api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
        if (!api.isWXAppInstalled) {
            TipToast.show(context, "未安装微信")
        } else {
            // The club's fid goes into the mini program path as the fid query parameter.
            ShareManager.instance
                .doWechatProgram(context, "YOUR_MINI_PROGRAM_ID", "/pages/cheyouhui/index?link=/pages/cheyouhuiDetail/index&fid=${carClub.fid}",
                    0, object : ShareCallback {
                        override fun onComplete(bundle: Bundle?) {

                        }

                        override fun onError(code: Int, message: String?) {
                            TipToast.show(activity!!, message ?: "进入错误")
                        }

                        override fun onCancel() {

                        }

                    })
        }
    }

    private fun bindViews(view: View) {
        refreshView = view.findViewById(R.id.clRefresh)
        loadingView = view.findViewById(R.id.loadingView)
        recycleView = view.findViewById(R.id.rc_car_club)
        // The divider and layout manager are set before the adapter is attached below.
        val divItemDecoration = CarClubDivItemDecoration(context)
        recycleView.addItemDecoration(divItemDecoration)
        recycleView.layoutManager = LinearLayoutManager(context)

        // The footer is created against this RecyclerView, using the given drawable as its
        // background.
        footView =
            YFootView(activity, R.drawable.clcom_selector_list_item_white_gray, recycleView)
        footView.setOnMoreListener(object : YFootView.LoadMoreListener {
            override fun onLoadMore() {
                // Load-more delegates to viewModel.refresh, not reloadFromStart.
                viewModel.refresh()
            }
        })

        topTabView = CarClubTopTabView(context)
        // Only resets the filters in the ViewModel and does not start a reload here.
        topTabView.mResetListener = {
            //重置筛选条件
            viewModel.resetFilters()
        }
        topTabView.mSelectMineJoin = {
            if (it) {
                // is_join is sent as "1" or "0", and the list then reloads from the first page.
                viewModel.requestParams["is_join"] = "1"
            } else {
                viewModel.requestParams["is_join"] = "0"
            }
            viewModel.reloadFromStart()
        }

        // Header and footer are added before the adapter is attached to the RecyclerView.
        adapter.addFooterView(footView)
        adapter.addHeaderView(topTabView)

        recycleView.adapter = adapter

        refreshView.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // Pull-to-refresh starts only when the content cannot scroll up any further.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                reloadData()
            }
        })

    }

    companion object {
        /**
         * Any page shorter than this is treated as the last one.
         */
        private const val PAGE_SIZE = 10
    }
}
