/*
 * Builds a car home screen whose root view is inflated on the first onCreateView and then reused.
 * That first pass sets up the toolbar (operation view, search box, scan button, a follow menu with
 * a badge), then observes a view model for badge text and tip rows, then places a car type list in
 * the child container. initToolbar must run before initViewModel, because the badge lives inside
 * menuView. Tip rows fill a ViewFlipper, and the lifecycle callbacks start or stop it through
 * setFlipping. onResume also rewrites the badge from the courier client's count.
 */
package cn.branonex.dratetia.ui.baojia

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import cn.branonex.baojia.AppGlobals
import cn.branonex.baojia.ui.BaojiaContainerActivity
import cn.branonex.baojia.ui.BaseFragment
import cn.branonex.baojia.ui.fragment.FragmentCarTypeList
import cn.branonex.baojia.utils.OperationClickProvider
import cn.branonex.dratetia.R
import cn.branonex.dratetia.model.forum.CarTipModel
import cn.branonex.dratetia.model.forum.FollowPkTagModel
import cn.branonex.dratetia.ui.CommonBrowserActivity
import cn.branonex.dratetia.ui.car.vm.MainCarViewModel
import cn.branonex.dratetia.ui.scan.CLCaptureActivity
import cn.branonex.dratetia.widget.ClToolbar

import com.dratetia.support.cloperationview.OperationDialog
import com.dratetia.support.cloperationview.OperationView
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.courier.ClbaojiaCourierClient
import com.dratetia.support.courier.CourierManager
import com.facebook.drawee.view.SimpleDraweeView

class FragmentMainCar :BaseFragment() {


    /**
     * Kept across view recreation, so the toolbar, observers and child list are only set up the
     * first time onCreateView runs.
     */
    private lateinit var mainView:View
    // Never assigned here; the lifecycle calls on it are skipped while it stays null
    private var adController: OperationDialog? = null
    private lateinit var adView: OperationView
    private lateinit var menuView: View
    private lateinit var badgeView: TextView

    /**
     * May be null if the manager has no client of this type; onResume then leaves the badge
     * unchanged.
     */
    private val courierClient: ClbaojiaCourierClient? = CourierManager.getInstance().getClient(
            ClbaojiaCourierClient::class.java)

    /**
     * Pixel height of each tip row, converted from 28dp once when the fragment is constructed.
     */
    private val tipHeight = DensityUtils.dp2px(28F)

    private lateinit var viewFlipper: ViewFlipper


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        if (!::mainView.isInitialized){
            // Inflated with a null parent, so the root element's layout_* attributes are not
            // applied here.
            mainView = LayoutInflater.from(activity).inflate(R.layout.fragment_main_car, null)
            initToolbar()
            // Must come after initToolbar: it reads menuView, and reading it earlier would throw
            // for an uninitialized lateinit property.
            initViewModel()
            showCarTypeList()
        }

        return mainView
    }

    private fun initViewModel() {
        badgeView = menuView.findViewById(R.id.baojia_car_title_garage_badge)
        val viewModel = ViewModelProvider(this).get(MainCarViewModel::class.java)
        viewModel.followPkTag.observe(this, Observer<FollowPkTagModel> {

            // Hidden first, so null or blank content leaves the badge hidden rather than showing
            // stale text.
            badgeView.visibility = View.INVISIBLE
            if (it?.content.isNullOrBlank()) return@Observer
            badgeView.setPadding(0, 0, 0, 0)
            badgeView.setBackgroundResource(R.drawable.ic_dot_red)
            badgeView.setTextColor(Color.parseColor("#ffffff"))
            badgeView.visibility = View.VISIBLE
            badgeView.text = it?.content

        })
        // Starts the fetch whose result reaches the observer above.
        viewModel.refreshFollowPkTag()

        viewModel.carTips.observe(this, Observer { setCarTip(it) })
        viewModel.refreshCarTips()

    }

    private fun showCarTypeList() {
        val listFragment = FragmentCarTypeList()
        // commitAllowingStateLoss lets the replace go through even after state has been saved,
        // though it may then be lost on restore.
        childFragmentManager.beginTransaction()
                .replace(R.id.container, listFragment)
                .commitAllowingStateLoss()
    }

    private fun initToolbar() {

        val toolbar = mainView.findViewById<ClToolbar>(R.id.navigationBar)

        adView = mainView.findViewById(R.id.ad_view)
        // The operation view is only configured outside the DrivingTest app
        if (!TextUtils.equals("DrivingTest", AppGlobals.getAppConstant().appName)) {
            // Picks the operation key by comparing this app's name resource with the courier
            // config's app name.
            if (TextUtils.equals(activity?.resources?.getString(R.string.android_app), CourierManager.getInstance().config.appName)) {
                        adView.setKey(getString(R.string.activity_baojia_index))
            } else {
                adView.setKey(getString(R.string.operation_toolbar_list))
            }
            adView.setProvider(OperationClickProvider())

        }

        // The toolbar is passed only for layout params; attach is false because addCustomView adds
        // the view itself.
        menuView = LayoutInflater.from(context).inflate(R.layout.toolbar_menu_car_container, toolbar, false)

        toolbar.addCustomView(menuView, Gravity.END)

        val searchView = LayoutInflater.from(context).inflate(R.layout.toolbar_search2, toolbar, false)
        toolbar.addCustomView(searchView, Gravity.START)
        val sreach = searchView.findViewById<RelativeLayout>(R.id.search_box)
        val scan = searchView.findViewById<ImageView>(R.id.search_scan)
        sreach.setOnClickListener {
            BaojiaContainerActivity.enterSearch(activity)
        }
        scan.setOnClickListener {
            CLCaptureActivity.startScanFromContext(context, 0, 64, 64)
        }

        menuView.setOnClickListener {
            CommonBrowserActivity.startBrowser(context, "autopaiwz://baojia/follow/")
        }

        viewFlipper = mainView.findViewById<ViewFlipper>(R.id.viewFlipper)
        viewFlipper.inAnimation = AnimationUtils.loadAnimation(context, R.anim.answer_tip_bar_anim_in)
        viewFlipper.outAnimation = AnimationUtils.loadAnimation(context, R.anim.answer_tip_bar_anim_out)

    }

    private fun setCarTip(data: List<CarTipModel>?) {
        // A null or empty list leaves the previous tips and the flipping state as they were.
        if (data.isNullOrEmpty()) return

        // Cleared first, so each refresh replaces the rows instead of appending to them.
        viewFlipper.removeAllViews()
        // Milliseconds each row stays shown before the next flip.
        viewFlipper.flipInterval = 2000

        for (model in data) {
            val inflate = LayoutInflater.from(context)
            val item = inflate.inflate(
                    R.layout.baojia_item_car_tip, viewFlipper, false)
            val avatar = item.findViewById<SimpleDraweeView>(R.id.avatar)
            val content = item.findViewById<TextView>(R.id.content)

            avatar.setImageURI(model.avatar)
            content.text = "${model.name ?: ""} 刚刚咨询了${model.seriesName}的底价"
            // Each row wraps its width but is tipHeight tall, pinned to the bottom centre of the
            // flipper.
            val layoutParam = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tipHeight )
            layoutParam.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            viewFlipper.addView(item, layoutParam)

        }

        viewFlipper.visibility = View.VISIBLE
        setFlipping(true)
    }

    private fun setFlipping(start: Boolean) {
        // Returns when the flipper has not been assigned yet, so lifecycle calls cannot touch an
        // uninitialized property.
        if (!::viewFlipper.isInitialized) return
        // Flipping starts only when rows exist; with no rows, or when start is false, the flipper
        // is stopped instead.
        if (start && viewFlipper.childCount > 0) {
            viewFlipper.startFlipping()
        } else {
            viewFlipper.stopFlipping()
        }
    }


    override fun onResume() {
        super.onResume()
        adController?.resume()
        // adView is assigned during the first onCreateView, which runs before onResume.
        adView.resume()
        setFlipping(true)

        // A non-null count replaces whatever badge text the followPkTag observer set.
        val followPKCount = courierClient?.getPKCarCount(context)

        if (followPKCount == null) return
        if (followPKCount <= 0) {
            badgeView.visibility = View.INVISIBLE
        } else{
            badgeView.setPadding(0, 0, 0, 0)
            badgeView.setBackgroundResource(R.drawable.ic_dot_red)
            badgeView.setTextColor(Color.parseColor("#ffffff"))
            badgeView.visibility = View.VISIBLE
            // Capped for display, so 150 shows "99" while 42 shows "42".
            val count = if (followPKCount > 99) 99 else followPKCount
            badgeView.text = count.toString()
        }

    }


    override fun onStop() {
        super.onStop()
        adController?.stop()
        // Flipping halts while the fragment is stopped; onResume restarts it if rows exist.
        setFlipping(false)
    }


    override fun onPause() {
        super.onPause()
        adController?.pause()
        adView.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        adController?.destroy()
        setFlipping(false)
    }
}
