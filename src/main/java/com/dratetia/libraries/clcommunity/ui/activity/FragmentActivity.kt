/*
 * Shows one activity, identified by the "id" argument, as a fragment with a collapsible header and
 * a two-tab pager of posts below it. The header holds the title, content, picture, detail images,
 * a user header and award users. onCreateView binds all views first, then gets the
 * ActivityViewModel and starts loading, so the listeners only read viewModel after it is assigned.
 * Two LiveData observers drive the screen: LoadStateObserver switches the loading and error view
 * and ends pull-to-refresh, while InfoObserver fills the header, sets up the join button and
 * builds the pager once a feature id arrives. Pull-to-refresh and tab changes both depend on
 * appBarExpanded, which the app bar offset listener keeps current.
 */
package com.dratetia.libraries.clcommunity.ui.activity

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.dratetia.libraries.clcommunity.R
import cn.branonex.dratetia.app.Analytics
import com.dratetia.libraries.clcommunity.event.ActivityRefreshEvent
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import cn.branonex.dratetia.model.activity.ActivityInfo
import com.dratetia.libraries.clcommunity.ui.activity.adapter.ActivityUserAdapter
import com.dratetia.libraries.clcommunity.ui.activity.send.FeatureFragment
import com.dratetia.libraries.clcommunity.ui.activity.util.AwardUserDecoration
import com.dratetia.libraries.clcommunity.ui.activity.vm.ActivityViewModel
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.ImageDefaults
import com.dratetia.libraries.clcommunity.utils.LoginGuard
import com.dratetia.libraries.clcommunity.widget.DratetiaPtrRefresh
import com.dratetia.libraries.clcommunity.widget.TopicHeadUserView
import com.dratetia.libraries.clcommunity.widget.picture.ForumPicView
import com.dratetia.libraries.clui.tab.CLTabLayout
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import com.branonex.libries.topic.SendActivity
import com.google.android.material.appbar.AppBarLayout

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import org.greenrobot.eventbus.EventBus as c

/**
 * 活动
 *
 */
class FragmentActivity : Fragment() {

    /**
     * Root of the inflated layout; bindViews looks up every view below from it.
     */
    private lateinit var rootView: ViewGroup

    private lateinit var loadingView: LoadingDataTipsView
    private lateinit var appBar: AppBarLayout
    private lateinit var tabs: CLTabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var sendTopic: TextView

    private lateinit var tvActivityTitle: TextView
    private lateinit var picDetail: ForumPicView
    private lateinit var detailGroup: Group

    private lateinit var awardGroup: Group
    private lateinit var awardList: RecyclerView
    private lateinit var userView: TopicHeadUserView

    private lateinit var title: TextView
    private lateinit var content: TextView
    private lateinit var ivArrow: ImageView
    private lateinit var img: ImageView

    private lateinit var viewModel: ActivityViewModel
    /**
     * Read from the "id" argument, and used for the first load, for refresh and for retry.
     */
    private lateinit var tagId: String
    private lateinit var pushFrom: String
    private var featureId: String? = null
    private lateinit var ptrRefresh: DratetiaPtrRefresh

    /**
     * Kept so that a new toggle can cancel an arrow rotation that is still running.
     */
    private var arrowAnimator: ObjectAnimator? = null
    private var awardAdapter: ActivityUserAdapter? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.clcom_fragment_activity_info, null) as ViewGroup
        // A missing arguments bundle or a missing key both give "", so tagId and pushFrom are
        // never null.
        tagId = arguments?.getString("id", "") ?: ""
        pushFrom = arguments?.getString("push_from", "") ?: ""
        // Views must be bound before initViewModel, because the observers it registers may deliver
        // a value at once and touch these views.
        bindViews()
        initViewModel()
        return rootView
    }

    private fun bindViews() {
        val root = rootView
        loadingView = root.findViewById(R.id.alertview)
        tvActivityTitle = root.findViewById(R.id.tvActivityTitle)
        ptrRefresh = root.findViewById(R.id.ptr_frame_layout)
        ptrRefresh.setPtrHandler(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                // Posts an ActivityRefreshEvent on the default EventBus to any subscribers, then
                // asks the view model to fetch the activity again. LoadStateObserver later calls
                // refreshComplete on both success and failure.
                c.getDefault().post(ActivityRefreshEvent())
                viewModel.refreshActivity(tagId)
            }

            // Pull-to-refresh only while the app bar is fully expanded
            override fun checkCanDoRefresh(
                frame: PtrFrameLayout?, content: View?, header: View?
            ): Boolean = appBarExpanded && !PtrDefaultHandler.canChildScrollUp(content)
        })
        // Stops the refresh header from reacting once a gesture moves sideways, so swiping between
        // pager tabs does not start a refresh.
        ptrRefresh.disableWhenHorizontalMove(true)
        // Passing the current visibility as collapse makes each tap flip the detail group: a
        // visible group collapses, and a hidden one opens.
        tvActivityTitle.setOnClickListener { toggleDetail(detailGroup.visibility == View.VISIBLE) }

        appBar = root.findViewById(R.id.app_bar_layout)
        viewPager = root.findViewById(R.id.viewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Switching tabs collapses the app bar with animation. The offset listener then
                // clears appBarExpanded, which blocks pull-to-refresh until the bar is expanded
                // again.
                appBar.setExpanded(false, true)
            }
        })
        appBar.addOnOffsetChangedListener(object : AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout> {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // An offset of 0 means fully expanded; any scroll of the bar gives a negative
                // offset and so false.
                appBarExpanded = verticalOffset == 0
            }
        })

        title = root.findViewById(R.id.activity_title)
        content = root.findViewById(R.id.activity_content)
        img = root.findViewById(R.id.activity_img)
        sendTopic = root.findViewById(R.id.activity_send_topic)
        ivArrow = root.findViewById(R.id.ivArrow)

        tabs = root.findViewById(R.id.tabs)
        // The tabs take their titles and count from the pager adapter, which is only set once
        // activity info with a feature id arrives.
        tabs.setupWithViewPager(viewPager)

        picDetail = root.findViewById(R.id.activity_detail)
        detailGroup = root.findViewById(R.id.activity_detail_group)

        awardGroup = root.findViewById(R.id.activity_award_group)
        awardList = root.findViewById(R.id.award_list)
        userView = root.findViewById(R.id.activity_user)
        awardAdapter = ActivityUserAdapter()
        awardList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        awardList.adapter = awardAdapter
        awardList.addItemDecoration(AwardUserDecoration())
        root.findViewById<View>(R.id.look_award_all).setOnClickListener {
            // Opens the award page of the currently loaded info; the url is null until info has
            // loaded.
            CommunityUtils.openUrl(it.context, viewModel.activityInfo.value?.award_url)
        }
    }

    private fun initViewModel() {
        activity?.let {
            // Scoped to the host activity, so every fragment of that activity gets the same
            // instance, and it outlives this fragment's view.
            viewModel = ViewModelProviders.of(it).get(ActivityViewModel::class.java)
            viewModel.loadState.observe(viewLifecycleOwner, LoadStateObserver())
            viewModel.activityInfo.observe(viewLifecycleOwner, InfoObserver())
            // Starts the initial load; after a failed load, the retry button repeats this same
            // call.
            viewModel.loadActivity(tagId, pushFrom)
        }
    }

    /**
     * Snaps the arrow to a fixed angle, then turns it a further 180 degrees over 500 ms. Example:
     * collapse true sets 180, animates to 360 and hides the detail group; collapse false sets 0,
     * animates to 180 and shows it.
     */
    private fun toggleDetail(collapse: Boolean) {
        arrowAnimator?.cancel()
        ivArrow.rotation = (if (collapse) 180 else 0).toFloat()
        arrowAnimator = ObjectAnimator.ofFloat(ivArrow, "rotation", ivArrow.rotation, ivArrow.rotation + 180)
        arrowAnimator?.duration = 500
        arrowAnimator?.start()

        detailGroup.visibility = if (collapse) View.GONE else View.VISIBLE
    }

    private inner class InfoObserver() : Observer<ActivityInfo> {
        override fun onChanged(info: ActivityInfo?) {
            when {
                info != null -> {
                    if (info.title != null) title.text = info.title
                    else title.visibility = View.GONE

                    if (info.content != null) content.text = info.content
                    else content.visibility = View.GONE

                    // A switch value of 0 starts the detail section collapsed, and any other value
                    // expands it. The image-list check below runs afterwards and can still hide
                    // the group.
                    toggleDetail(info.`switch` == 0)

                    if (info.pic != null) {
                        val builder = ImageRequest.ImageRequestBuilder()
                        builder.url(info.pic)
                        builder.into(img)
                        builder.placeholder(ImageDefaults.placeholder)
                        builder.centerCrop()
                        builder.crossFade()
                        ImageLoader.load(activity, builder.build())
                    } else {
                        img.visibility = View.GONE
                    }

                    // A null or empty image list hides the whole detail group, overriding the
                    // state toggleDetail set just above.
                    info.img_list.takeIf { it?.isNotEmpty() == true }?.apply {
                        picDetail.bind(this, null)
                    } ?: let { detailGroup.visibility = View.GONE }

                    // apply returns the user itself, so the view is hidden only when info.user is
                    // null.
                    info.user?.apply { userView.bind(this, this@FragmentActivity) }
                            ?: let { userView.visibility = View.GONE }

                    // The award group is also hidden when there is no adapter to show the list
                    info.awardList.takeIf { it?.isNotEmpty() == true }?.let { awardAdapter?.replaceData(it) }
                            ?: let { awardGroup.visibility = View.GONE }

                    // The listener keeps its own ActivityInfo, and each later emission replaces it
                    // with a listener bound to the newer data.
                    sendTopic.setOnClickListener(SignUpClickListener(info))
                    sendTopic.visibility = View.VISIBLE
                    // Only status 2 enables the button. The labels below cover statuses 1, 2 and
                    // 4, and every other value gets the last label.
                    sendTopic.isEnabled = (info.status == 2)

                    when (info.status) {
                        1 -> sendTopic.text = "敬请期待"
                        2 -> sendTopic.text = "参与活动"
                        4 -> sendTopic.text = "活动已参与"
                        else -> sendTopic.text = "活动已结束"
                    }

                    // The pager adapter is built only on the first info that has a feature id;
                    // later emissions keep the existing pages whatever their feature id.
                    featureId = info.feature_id
                    info.feature_id?.apply {
                        viewPager.adapter ?: let {
                            val adapter = ContentAdapter(childFragmentManager, this)
                            viewPager.adapter = adapter
                        }
                    } ?: let {
                        // Without a feature id the pages cannot be built, so the host activity is
                        // finished with a toast, the same as for null info.
                        activity?.apply {
                            finish()
                            TipToast.show(this, "该活动不存在")
                        }
                    }
                }
                else -> {
                    // A null ActivityInfo is treated as a missing activity: the host finishes and
                    // a toast is shown.
                    activity?.apply {
                        finish()
                        TipToast.show(this, "该活动不存在")
                    }
                }
            }
        }

        inner class SignUpClickListener(private val info: ActivityInfo) : View.OnClickListener {
            override fun onClick(v: View) {
                // Ignores clicks unless the status check in InfoObserver enabled the button.
                if (!sendTopic.isEnabled) return

                // The send screen opens inside the LoginGuard callback. The bundle carries the
                // feature, forum, topic name, activity id and optional tags for FeatureFragment.
                LoginGuard.guard(v.context) {
                    val bundle = Bundle()
                    bundle.putString("tag_feature_id", info.feature_id)
                    bundle.putString("tag_forum_id", info.fid)
                    bundle.putString("tag_topic_name", info.forum_name)
                    bundle.putString("from", "活动")
                    bundle.putString("tag_activity_id", info.id)
                    // The tags are copied into an ArrayList because putParcelableArrayList accepts
                    // only that type.
                    info.tags?.apply { bundle.putParcelableArrayList("tag_feature_tags", ArrayList(this)) }
                    SendActivity.start(context, FeatureFragment::class.java, bundle)
                }
                // Sits outside the guard callback, so the analytics event is recorded on every
                // enabled click.
                Analytics.onEvent(v.context, "384_Activities_click", "点击参与活动_" + info.id)
            }
        }
    }

    /**
     * Starts true because the app bar begins expanded. checkCanDoRefresh reads it, and the offset
     * listener writes it.
     */
    private var appBarExpanded = true

    /**
     * Both pages are keyed by the feature id: position 0 is the hot list and position 1 the new
     * list, matching the titles in getPageTitle.
     */
    inner class ContentAdapter(fm: FragmentManager, private val fid: String) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment = when (position) {
            1 -> FragmentActivityNew.newInstance(fid)
            else -> FragmentActivityHot.newInstance(fid)
        }

        override fun getCount(): Int = 2

        override fun getPageTitle(position: Int): CharSequence? = when (position) {
            0 -> "最热"
            else -> "最新"
        }
    }

    companion object {

        fun newInstance(id: String, args: Bundle?): FragmentActivity {
            // Copies the caller's bundle, so adding "id" leaves the caller's bundle unchanged. An
            // "id" already in args is overwritten, while other keys such as "push_from" pass
            // through.
            val arguments = if (args != null) Bundle(args) else Bundle()
            arguments.apply { putString("id", id) }
            val fragment = FragmentActivity()
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Maps load states onto the loading view. A null resource, a null status and any other status
     * are ignored.
     */
    private inner class LoadStateObserver : Observer<Resource> {
        override fun onChanged(resource: Resource?) {
            resource?.status?.let {
                when (it) {
                    Resource.Status.LOADING -> loadingView.showLoading()
                    Resource.Status.SUCCESS -> {
                        loadingView.hideLoading()
                        // Ends any running pull-to-refresh animation once the data has arrived.
                        ptrRefresh.refreshComplete()
                    }
                    Resource.Status.FAILED -> {
                        ptrRefresh.refreshComplete()
                        // On failure the loading view shows the error, and a tap on it repeats
                        // the full initial load.
                        loadingView.showError(LoadingDataTipsView.OnRetryListener {
                            viewModel.loadActivity(tagId, pushFrom)
                        })
                    }
                    else -> {}
                }
            }
        }
    }
}
