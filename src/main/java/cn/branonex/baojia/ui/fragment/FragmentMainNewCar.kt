/*
 * A new-car home screen: a tab strip bound to a ViewPager of child fragments, a popup ad
 * controller and a bottom ad whose ad ids depend on the host app name, a search bar, and a
 * vehicle-recognition entry shown only in one host. It also asks ReplaceCarViewModel for a
 * replace-car tip and a floating view, using the car data from CarInfoUtils, and observes each
 * LiveData result only once. The root view is cached, so initViews runs once, and the lifecycle
 * callbacks forward pause, resume, stop and destroy to the ad views created there.
 */
package cn.branonex.baojia.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import cn.branonex.baojia.AppGlobals
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.ui.BaojiaContainerActivity
import cn.branonex.baojia.ui.BaseFragment
import cn.branonex.baojia.ui.fragment.extracarlist.adapter.NewCarMainVpAdapter
import cn.branonex.baojia.utils.CarInfoUtils
import cn.branonex.baojia.utils.OperationClickProvider
import cn.branonex.baojia.utils.UrlRouter
import cn.branonex.baojia.viewModel.ReplaceCarViewModel
import cn.branonex.baojia.widget.CLReplaceFloatView
import cn.branonex.baojia.widget.CLReplaceNewCarView
import com.dratetia.libraries.clui.tab.CLTabLayout
import com.dratetia.libraries.clui.tab.TabLayout
import com.dratetia.support.cloperationview.OperationDialog
import com.dratetia.support.cloperationview.OperationView
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.courier.CourierManager

class FragmentMainNewCar : BaseFragment() {
    private var mainView: View? = null

    private lateinit var viewPager: ViewPager

    private lateinit var tabLayout: TabLayout

    private lateinit var vpAdapter: NewCarMainVpAdapter

    private var adController: OperationDialog? = null

    private lateinit var adImageView: OperationView

    private lateinit var replaceCarFloat: CLReplaceFloatView

    /**
     * Scoped to this fragment; the first access happens in initViews when the tab index load is
     * requested.
     */
    private val replaceViewModel: ReplaceCarViewModel by lazy {
        ViewModelProviders.of(this).get(ReplaceCarViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cached root view keeps initViews, listeners and LiveData observers from being set up
        // again when the view is recreated.
        if (mainView == null) {

            mainView = LayoutInflater.from(getActivity()).inflate(R.layout.bj_fragment_main_new_car, null)

            initViews()
        }
        return mainView!!
    }

    override fun onDestroy() {
        super.onDestroy()
        adController?.destroy()
    }

    override fun onPause() {
        super.onPause()
        adController?.onPause()
        // adImageView is assigned in initViews during onCreateView, which the fragment lifecycle
        // runs before it pauses or resumes.
        adImageView.onPause()
    }

    override fun onResume() {
        super.onResume()
        adController?.onResume()
        adImageView.onResume()
    }

    override fun onStop() {
        super.onStop()
        // On stop the controller gets pause(), a separate call from the onPause forwarded above.
        adController?.pause()
    }

    /**
     * 加载悬浮窗数据
     */
    private fun loadReplaceCar(cpid: String?, ccid : String?) {
        // The result arrives through floatResult, which initViews observes right after calling
        // this.
        replaceViewModel.changeFloat(cpid)
    }

    private fun initViews() {
        tabLayout = mainView!!.findViewById(R.id.main_tabsview)

        viewPager = mainView!!.findViewById(R.id.vp_view)
        tabLayout.setupWithViewPager(viewPager)

        vpAdapter = NewCarMainVpAdapter(childFragmentManager)
        viewPager.setAdapter(vpAdapter)

        // The indicator width is 20dp converted to pixels for the current screen density.
        tabLayout.setIndicatorWidth(DensityUtils.dpToPx(20f))
        tabLayout.setTextBoldOnSelected(true)

        //根据宿主应用名选择弹窗广告位
        adController = if (TextUtils.equals(getActivity()?.getResources()?.getString(R.string.bj_tt_app_name), CourierManager.getInstance().getConfig().getAppName())) {
            // With no attached activity, the id lookup gives null and the controller is built with
            // a null id.
            OperationDialog(getActivity(), getActivity()?.getResources()?.getString(R.string.bj_tt_main_ad_dialog_id), OperationClickProvider())
        } else {
            OperationDialog(getActivity(), getActivity()?.getResources()?.getString(R.string.bj_main_ad_dialog_id), OperationClickProvider())
        }
        adImageView = mainView!!.findViewById(R.id.adImageView)

        //非DrivingTest宿主才加载底部广告位
        val modelForCourier = AppGlobals.getAppConfig()
        // This check reads the app name from AppGlobals, while the nested check reads it from
        // CourierManager's config.
        if (!TextUtils.equals("DrivingTest", modelForCourier.getAppName())) {
            if (TextUtils.equals(getActivity()?.getResources()?.getString(R.string.bj_tt_app_name), CourierManager.getInstance().getConfig().getAppName())) {
                adImageView.load(getString(R.string.bj_tt_main_bottom_ad_icon_id))

            } else {
                adImageView.load(getString(R.string.bj_main_bottom_ad_icon_id))
            }
            // The click provider is set only when a bottom ad is loaded; in a DrivingTest host the
            // view gets lifecycle calls but no ad.
            adImageView.setProvider(OperationClickProvider())
        }
        val rlTop = mainView!!.findViewById<RelativeLayout>(R.id.rlTop)
        val camera = mainView!!.findViewById<ImageView>(R.id.iv_car_camera)

        //通过应用名判定是否显示顶部车辆识别入口
        if (context != null) {
            if (TextUtils.equals(getActivity()?.getResources()?.getString(R.string.bj_cwz_app_name), CourierManager.getInstance().getConfig().getAppName())) {
                camera.visibility = View.VISIBLE
            } else {
                camera.visibility = View.GONE
            }
        }


        rlTop.setOnClickListener {
            EventTracker.logEventValue(getContext(), "732_bjnewindexV1.1.0", "搜索点击")
            // The search bar logs a tracking event and then opens search in the container
            // activity.
            BaojiaContainerActivity.enterSearch(getActivity())
        }

        // 车辆识别
        camera.setOnClickListener {
            EventTracker.logEventValue(getContext(), "732_bjnewindexV1.1.0", "车辆识别")
            // Opens the vehicle-recognition route through UrlRouter with no extra arguments.
            UrlRouter.open(getContext(), "autopaiwz://toolkit/identifycartype", null)
        }

        tabLayout.addOnTabSelectedListener(object : CLTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: CLTabLayout.Tab?) {
                // A null tab or empty text is skipped, so only named channels are logged, with the
                // tab text as the value.
                if (!TextUtils.isEmpty(tab?.getText())) {
                    EventTracker.logEventValue(getContext(), "810_newcar_channel", tab?.getText().toString())
                }
            }

            override fun onTabUnselected(tab: CLTabLayout.Tab?) {
            }

            override fun onTabReselected(tab: CLTabLayout.Tab?) {
            }

        })

        val replaceTip = mainView!!.findViewById<CLReplaceNewCarView>(R.id.replace_car_tip)
        replaceCarFloat = mainView!!.findViewById(R.id.cl_replace_float)
        val numberAndPhoto = CarInfoUtils.getCarNumberAndPhoto()
        // The pair is passed swapped: its second value goes in as cpid and its first as ccid, and
        // the same order is used for the float load below.
        loadReplaceTabIndex(numberAndPhoto?.second, numberAndPhoto?.first)
        replaceViewModel.tabResult.observe(this, Observer {
            // Removing this owner's observers on the first emission means the tip is set once;
            // later values from tabResult do not update it.
            replaceViewModel.tabResult.removeObservers(this)
            replaceTip.setViewData(it)
        })
        loadReplaceCar(numberAndPhoto?.second, numberAndPhoto?.first)
        replaceViewModel.floatResult.observe(this, Observer {
            // Same one-shot pattern: only the first floatResult value reaches the floating view.
            replaceViewModel.floatResult.removeObservers(this)
            replaceCarFloat.setViewData(it)
        })
    }

    private fun loadReplaceTabIndex(cpid: String?, ccid : String?) {
        // The tab request always sends "0" and "tabIndex" alongside the car ids; its result comes
        // back through tabResult.
        replaceViewModel.loadTab(cpid,"0",ccid,"tabIndex")
    }

}
