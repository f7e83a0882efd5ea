/*
 * Builds a screen where the user picks a car series, sees the current city in the toolbar, toggles
 * a notice setting and opens a detail screen for the chosen series. The view is inflated and wired
 * once, then cached in rootView. EventBus delivers city changes and car selections from other
 * screens. A waitingForCarSelect flag, set before the selector opens and cleared by a one-second
 * timer after resume, decides whether a selection event is applied. Switch taps go through a
 * confirmation to the view model, and the result observer reverts the switch when the request
 * fails.
 */
package cn.branonex.baojia.ui.subsidy

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.extra.lifecycle.OfNullObserver
import cn.branonex.baojia.params.ApiCall
import cn.branonex.baojia.params.CarSelectEvent
import cn.branonex.baojia.ui.ContainerActivity
import cn.branonex.baojia.ui.subsidy.vm.BannerViewModel
import cn.branonex.baojia.ui.subsidy.vm.SubsidyViewModel
import cn.branonex.baojia.utils.city.CityPrefs
import cn.branonex.baojia.utils.confirmThen
import com.dratetia.libraries.clui.dialog.AlertDialogs
import com.dratetia.libraries.clui.tips.TipToast
import cn.branonex.dratetia.widget.toolbar.ClToolbar
import com.dratetia.support.clutils.utils.DateFormatter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Timer
import java.util.TimerTask

class FragmentSubsidy : Fragment() {

    private lateinit var bannerViewModel: BannerViewModel

    companion object {
        fun newInstance(): FragmentSubsidy {
            val bundle = Bundle()
            val fragmentSubsidy = FragmentSubsidy()
            fragmentSubsidy.arguments = bundle
            return fragmentSubsidy
        }
    }

    private lateinit var subsidyViewModel: SubsidyViewModel
    /**
     * Kept across view re-creation so a later onCreateView returns the same hierarchy without
     * adding listeners or observers a second time.
     */
    private var rootView: View? = null
    private lateinit var toolbar: ClToolbar
    private lateinit var selectCarTypeLayout: View
    private lateinit var searchButton: View
    private lateinit var noticeSwitch: SwitchCompat

    private lateinit var timeText: TextView
    private var toolbarText: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and not in onStart so events still arrive while another activity, such
        // as the car selector, covers this one.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        bannerViewModel = ViewModelProviders.of(this).get(BannerViewModel::class.java)
        subsidyViewModel = ViewModelProviders.of(this).get(SubsidyViewModel::class.java)
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_subsidy, container, false)
            initViews(rootView!!)
            setupData()
            toolbar.setMiddleTitle("")
            toolbar.setNavigationOnClickListener { activity?.finish() }
            // Only the initial city name comes from CityPrefs; later changes arrive through the
            // ApiCall event.
            val enterView = createEnterView(CityPrefs.getCityName(inflater.context))
            toolbarText = enterView.findViewById(R.id.tv_text)
            enterView.setOnClickListener {
                EventTracker.logEventValue(activity, "", "")
                CityListActivity.start(it.context)
            }
            toolbar.addCustomView(enterView, Gravity.END)
        }
        return rootView
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(event: ApiCall) {
        // Stays null until the toolbar view exists, so a city event that arrives before then is
        // dropped.
        toolbarText?.text = event.cityName
    }

    private var carSeriesName: String? = null
    private var carSeriesCode: String? = null
    private var waitingForCarSelect = false

    override fun onResume() {
        super.onResume()

        // On return from the selector the flag may still be set if the event has not been
        // delivered yet. It stays set for 1000 ms, after which later selection events are ignored.
        // Any earlier timer is cancelled first, so only one countdown is pending.
        if (waitingForCarSelect) {
            waitTimer?.cancel()
            waitTimer = Timer("waitForCarTypeSelect", true).apply {
                schedule(object : TimerTask() {
                    override fun run() {
                        waitingForCarSelect = false
                    }
                }, 1000)
            }
        }
    }

    private fun setupData() {

        // Passes whole seconds and a year.month pattern, so the label changes only once a month.
        timeText.text = "已为你更新最新补贴政策${(DateFormatter.format(System.currentTimeMillis() / 1000, "yyyy.MM"))}"
        subsidyViewModel.configLiveData.observe(this, OfNullObserver {
            val data = it.data?.data
            // Checks the switch only when isNotice is present and equals "true" in any case; a
            // missing key or any other value unchecks it. This programmatic change does not send a
            // request, because the listener ignores changes that do not come from a press.
            if ((data?.get("isNotice") != null) && data["isNotice"].equals("true", ignoreCase = true)) {
                noticeSwitch.isChecked = true
            } else {
                noticeSwitch.isChecked = false
            }
        })

        subsidyViewModel.noticeStatResult.observe(this, OfNullObserver {
            it.data?.also { data ->

                if (data.code.toInt() == 1) {
                    TipToast.show(activity, "")
                } else {
                    // Any code other than 1 flips the switch back to its state before the tap.
                    // Because the switch is not pressed at this point, the listener does not fire
                    // again.
                    noticeSwitch.isChecked = !noticeSwitch.isChecked
                }
            }
        })


        bannerViewModel.setCityCode(3)


        selectCarTypeLayout.setOnClickListener { view ->
            EventTracker.logEventValue(activity, "", "")
            waitTimer?.cancel()
            // Cancels a pending timer so it cannot clear the flag that was just set for this new
            // selection.
            waitingForCarSelect = true
            CarBrandAndSeriesSelectActivity.start(view.context)
        }

        searchButton.setOnClickListener { view ->
            EventTracker.logEventValue(activity, "", "")
            // carSeriesCode is set only by the CarSelectEvent handler, so searching needs a
            // completed selection first.
            if (carSeriesCode == null) {
                AlertDialogs.create(view.context)
                        .setMessage("").setPositiveButton("", null)
                        .show()
            } else {
                val bundle = Bundle()
                bundle.putString("car_series_name", carSeriesName)
                bundle.putString("", carSeriesCode)
                ContainerActivity.start(view.context, FragmentSubsidyDetail::class.java, bundle)

            }
        }


        noticeSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            // Only react to user taps, not to programmatic changes
            if (!buttonView.isPressed) return@setOnCheckedChangeListener
            // The switch already shows the new state while the confirmation is open. The request
            // is sent only from inside the confirmThen callback.
            buttonView.context.confirmThen {
                subsidyViewModel.setNoticeStat(isChecked)
            }

        }
    }

    @SuppressLint("InflateParams")
    private fun createEnterView(cityName: String?): View {
        // Inflated without a parent, so the layout's root params are not applied. The tv_text view
        // is looked up again in onCreateView to receive city updates.
        return layoutInflater.inflate(R.layout.bj_widget_toolbar_enter_layout, null).apply {
            findViewById<TextView>(R.id.tv_text).also { tv -> tv.text = cityName }
        }
    }

    @Subscribe
    @SuppressLint("")
    fun onEvent(event: CarSelectEvent) {
        // Clearing the flag means only the first event after the selector opens is applied. The
        // label joins the series name and the car type name with no separator.
        if (waitingForCarSelect) {
            waitingForCarSelect = false
            carSeriesName = event.seriesName
            carSeriesCode = event.carTypeId
            subsidySeriesText?.text = "${event.seriesName}${event.carTypeName}"
        }
    }

    private var waitTimer: Timer? = null
    private var subsidySeriesText: TextView? = null

    private fun initViews(view: View) {
        toolbar = view.findViewById(R.id.navigationBar)
        toolbar.setNavigationOnClickListener { activity?.finish() }
        selectCarTypeLayout = view.findViewById(R.id.rlSelectCarType)
        searchButton = view.findViewById(R.id.btnSearch)
        noticeSwitch = view.findViewById(R.id.notice_switch)
        subsidySeriesText = view.findViewById(R.id.tvSubsidySeries)
        timeText = view.findViewById(R.id.tvTime)
    }


}
