/*
 * Fragment that shows one tag's topic list, with a header card, a skeleton placeholder during the
 * first load, a load-more footer and a publish overlay that sits on top of the whole activity
 * window. newInstance packs the arguments, and onCreateView reads them. initViews then builds the
 * views, the adapter and the overlay, and only after that does observeViewModels wire the LiveData
 * observers and start the first load. State lives in an AlbumViewModel scoped to the activity, so
 * other fragments of the same activity share it. A RefreshEvent2 from EventBus reloads the tag.
 */
package com.dratetia.libraries.clcommunity.ui.information

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.event.RefreshEvent2
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.model.feature.FeatureModel2
import com.dratetia.libraries.clcommunity.ui.chelunhui.widget.IssuedView
import com.dratetia.libraries.clcommunity.ui.feature.util.FeatureLayoutUtil
import com.dratetia.libraries.clcommunity.ui.information.adapter.AlbumAdapter
import com.dratetia.libraries.clcommunity.ui.information.adapter.SingleItemDecoration
import com.dratetia.libraries.clcommunity.ui.information.adapter.TwoItemDecoration
import com.dratetia.libraries.clcommunity.ui.information.adapter.TwoItemSkeletonDecoration
import com.dratetia.libraries.clcommunity.ui.information.vm.AlbumViewModel
import cn.branonex.dratetia.widget.toolbar.ClToolbar
import com.dratetia.libraries.clui.multitype.list.YFootView
import com.dratetia.support.clutils.utils.ScreenUtils
import com.dratetia.support.clutils.utils.StatusBarUtils
import com.dratetia.support.skeleton.SkeletonRecyclerView
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import cn.branonex.dratetia.model.forum.Pubish
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FragmentAlbum : Fragment() {

    companion object Factory {
        /**
         * The keys must match those read in onCreateView. singleType true gives a one-column
         * linear list, and false gives a two-column staggered grid.
         */
        fun newInstance(mFeatureId: String, tagName: String?, singleType: Boolean): FragmentAlbum {
            val bundle = Bundle().apply {
                putString("mTagId", mFeatureId)
                putString("mTagName", tagName)
                putBoolean("singleType", singleType)
            }
            return FragmentAlbum().apply {
                arguments = bundle
            }
        }
    }

    private lateinit var rootView: ViewGroup
    private lateinit var recyclerView: RecyclerView
    private lateinit var skeleton: SkeletonRecyclerView
    private lateinit var yFootView: YFootView
    private lateinit var toolBar: ClToolbar
    private lateinit var topicsView: TextView
    private lateinit var viewsView: TextView
    private lateinit var nameView: TextView
    private lateinit var headHolder: View

    private lateinit var adapter: AlbumAdapter
    private lateinit var viewModel: AlbumViewModel
    private lateinit var maskView: IssuedView
    private lateinit var tagId: String
    /**
     * Replaced in onCreateView before initViews reads it to choose the layout.
     */
    private var singleType = true

    /**
     * Returns the overlay's own result. maskView is lateinit, so this throws if the overlay was
     * never created.
     */
    fun onBackPressed(): Boolean {
        return maskView.dismissIfExpanded()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A null parent means the root's XML layout params are not resolved against a container.
        rootView = inflater.inflate(R.layout.clcom_big_feature_layout, null) as ViewGroup
        // A missing or null argument leaves tagId as an empty string.
        tagId = arguments?.getString("mTagId", "") ?: ""
        // Bundle.getBoolean without a default gives false when the key is absent, so true applies
        // only when there are no arguments at all.
        singleType = arguments?.getBoolean("singleType") ?: true
        // This order is required: the observers write to views, the adapter and maskView created
        // in initViews.
        initViews()
        observeViewModels()
        // onCreateView can run again for the same instance when its view is recreated. Registering
        // twice would make EventBus throw, and unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return rootView
    }

    /**
     * maskView is attached to the activity's decor view, not to this fragment's view. It must be
     * detached by hand, or it stays on screen after the view is gone.
     */
    override fun onDestroyView() {
        (maskView.parent as? ViewGroup)?.removeView(maskView)
        super.onDestroyView()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 接收 EventBus
     */
    @Subscribe
    fun onEvent(even: RefreshEvent2) {
        // Reloads with the same tag and layout type. This needs observeViewModels to have assigned
        // viewModel.
        viewModel.loadTag(tagId, singleType)
    }

    /**
     * 观察变化
     */
    @SuppressLint("SetTextI18n")
    private fun observeViewModels() {
        activity?.let { activity ->
            viewModel = ViewModelProviders.of(activity).get(AlbumViewModel::class.java)
            // tagState drives the first load. LOADING shows headHolder and the skeleton, and
            // SUCCESS hides both. FAILED keeps headHolder and offers a retry that repeats loadTag.
            viewModel.tagState.observe(viewLifecycleOwner, Observer<Resource> {
                it?.let {
                    when (it.status) {
                        Resource.ResourceStatus.LOADING -> {
                            headHolder.visibility = View.VISIBLE
                            skeleton.showSkeleton()
                        }
                        Resource.ResourceStatus.SUCCESS -> {
                            headHolder.visibility = View.GONE
                            skeleton.hideSkeleton()
                        }
                        Resource.ResourceStatus.FAILED -> {
                            skeleton.showErrorWithRetry {
                                viewModel.loadTag(tagId, singleType)
                            }
                        }
                        else -> {
                        }
                    }
                }
            })
            // featureState tracks load-more requests and only updates the footer.
            viewModel.featureState.observe(viewLifecycleOwner, Observer<Resource> {
                it?.let {
                    when (it.status) {
                        Resource.ResourceStatus.LOADING -> {
                            yFootView.startLoading()
                        }
                        Resource.ResourceStatus.SUCCESS -> {
                            yFootView.showViewMore(false)
                        }
                        Resource.ResourceStatus.FAILED -> {
                            yFootView.showMessage("点击重新加载", true)
                        }
                        else -> {
                        }
                    }
                }
            })
            viewModel.pubish.observe(viewLifecycleOwner, Observer<Pubish> {
                maskView.setConfig(it)
                // A null type falls back to "0", which selects ViewType.NO.
                applyViewType(it.type ?: "0")
            })
            viewModel.topics.observe(viewLifecycleOwner, Observer<List<Any>> {
                it?.let {
                    adapter.replaceData(it)
                    // The footer stays only when more than ten items came back. For example, eight
                    // items remove it, so no load-more is offered.
                    if (it.size > 10) {
                        yFootView.showViewMore(false)
                    } else {
                        yFootView.removeFooter()
                    }
                }
            })
            viewModel.nextData.observe(viewLifecycleOwner, Observer<List<Any>> {
                (if (it.isNullOrEmpty()) null else it)?.let { adapter.addData(it) }
                if (it.isNullOrEmpty()) {
                    yFootView.removeFooter()
                }
            })
            viewModel.tagInfo.observe(viewLifecycleOwner, Observer<FeatureModel2?> {
                it?.let {
                    toolBar.setMiddleTitle(it.name)
                    toolBar.setMiddleTitleTextColor(Color.TRANSPARENT)
                    topicsView.text = "话题量${it.topics}"
                    viewsView.text = "浏览量${it.views}"
                    nameView.text = "#${it.name}"
                }
            })
            // Runs after every observer is attached, so the first LOADING state is seen.
            viewModel.loadTag(tagId, singleType)
        }
    }

    /**
     * 应用类型
     */
    private fun applyViewType(type: String) {
        // type is a bit set: bit 0 is topic, bit 1 is quiz and bit 2 is video. A non-numeric
        // string makes toInt throw NumberFormatException.
        val types = type.toInt()
        val topic = (types and 0x01) == 0x01
        val quiz = ((types shr 1) and 0x01) == 0x01
        val video = ((types shr 2) and 0x01) == 0x01
        // The checks run in priority order. "7" has all three bits and gives ISSUE. "5" or "6"
        // includes video and gives VOIDE. "3" gives QUIZ, "1" gives TOPIC and "0" gives NO.
        when {
            topic && quiz && video -> {
                maskView.smallViewType = IssuedView.ViewType.ISSUE
            }
            video -> { // 视频
                maskView.smallViewType = IssuedView.ViewType.VOIDE
            }
            quiz -> { // 问答
                maskView.smallViewType = IssuedView.ViewType.QUIZ
            }
            topic -> { // 话题
                maskView.smallViewType = IssuedView.ViewType.TOPIC
            }
            else -> {
                maskView.smallViewType = IssuedView.ViewType.NO
            }
        }
    }

    /**
     * 添加发的数据
     */
    fun addTopic(topicModel: ForumTopicModel) {
        // Goes straight to the adapter and needs initViews to have run first.
        adapter.updateTopicStats(topicModel)
    }

    /**
     * 初始化
     */
    private fun initViews() {
        adapter = AlbumAdapter()
        recyclerView = rootView.findViewById(R.id.clcom_feature_list)
        skeleton = rootView.findViewById(R.id.skeleton)
        headHolder = rootView.findViewById(R.id.headHolder)
        recyclerView.adapter = adapter
        toolBar = rootView.findViewById(R.id.navigationBar)
        toolBar.setNavigationOnClickListener { activity?.finish() }
        StatusBarUtils.setStatusBarColor(activity, Color.TRANSPARENT)
        StatusBarUtils.setStatusBarLightMode(activity, false)
        ClToolbar.fitStatusBar(requireActivity(), toolBar)
        // The skeleton's inner list gets the same layout as the real list, so the placeholders
        // match its shape. In grid mode, GAP_HANDLING_NONE stops the staggered manager from moving
        // items between columns.
        if (singleType) {
            recyclerView.addItemDecoration(SingleItemDecoration())
            recyclerView.layoutManager = LinearLayoutManager(activity)
            // The header scroll binding gets a third of the screen width as its distance.
            FeatureLayoutUtil.bindHeaderScroll(requireActivity(), recyclerView, toolBar, ScreenUtils.getScreenWidth(activity) / 3f * 1)
            val recycler = skeleton.recyclerView
            recycler.layoutManager = LinearLayoutManager(activity)
        } else {
            val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            recyclerView.layoutManager = layoutManager
            recyclerView.addItemDecoration(TwoItemDecoration())
            val skeletonLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            skeletonLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            val recycler = skeleton.recyclerView
            recycler.layoutManager = skeletonLayoutManager
            recycler.addItemDecoration(TwoItemSkeletonDecoration())
            FeatureLayoutUtil.bindHeaderScroll(requireActivity(), recyclerView, toolBar, ScreenUtils.getScreenWidth(activity) / 3f * 1)
        }
        // The skeleton is shown right away with ten placeholder rows, before any LOADING state
        // arrives.
        headHolder.visibility = View.VISIBLE
        skeleton.setItemCount(10)
        skeleton.showSkeletonFromResource(R.layout.cc_item_common_skeleton)
        // The footer is tied to recyclerView. Its load-more callback asks the view model for the
        // next page of the same tag.
        yFootView = YFootView(activity, R.drawable.clcom_selector_list_item_white_gray, recyclerView)
        yFootView.setOnMoreListener(object : YFootView.LoadMoreListener {
            override fun onLoadMore() {
                viewModel.loadFeature(tagId)
            }
        })
        // The header holds the topic count, view count and "#name" fields that the tagInfo
        // observer fills.
        val head = LayoutInflater.from(activity).inflate(R.layout.clcom_tag_feature_head, null)
        topicsView = head.findViewById(R.id.clcom_feature_head_topics)
        viewsView = head.findViewById(R.id.clcom_feature_head_view)
        nameView = head.findViewById(R.id.clcom_feature_head_name)
        adapter.addFooterView(yFootView)
        adapter.addHeaderView(head)
        // The overlay goes into the window's decor view so that it covers the toolbar too. It
        // starts invisible, is placed above tv_anchor and is removed in onDestroyView. If activity
        // is null here, maskView stays uninitialised and any later access throws.
        activity?.let {
            val group = it.window.decorView as ViewGroup
            maskView = IssuedView(it)
            maskView.alignContainerAbove(rootView.findViewById(R.id.tv_anchor))
            maskView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            maskView.visibility = View.INVISIBLE
            group.addView(maskView)
        }
    }

}
