/*
 * Shows a flash-news detail screen: a cover image scaled to the screen width, a RecyclerView of
 * content, and a reply/follow/share bar, all fed by CIInfoFlashViewModel. onCreateView builds the
 * views once, then subscribes to the view model and starts the detail load. The flashState type
 * code decides whether to finish, open the source link, bind the content or show a failure. Type
 * 1003 starts the topic and info loads, whose results render the bar and append topic items.
 * Sharing captures a hidden screenshot view to a bitmap, writes it as a PNG on a background
 * thread, and hands the file path to ShareHelper, whose listener drives the tip dialog.
 */
package com.dratetia.libraries.clinfo.ui.detail

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.clshare.share.ShareChannel
import com.dratetia.clshare.share.listener.ShareListener
import com.dratetia.libraries.clinfo.ClInfoConfig
import com.dratetia.libraries.clinfo.R
import cn.branonex.dratetia.common.share.model.ShareContent
import com.dratetia.libraries.clinfo.stat.EventTracker
import com.dratetia.libraries.clinfo.model.infodetail.post.PostDetail
import com.dratetia.libraries.clinfo.ui.ContainerActivity
import com.dratetia.libraries.clinfo.ui.detail.adapter.CIFlashInfoDetailAdapter
import com.dratetia.libraries.clinfo.ui.detail.helper.ShareHelper
import com.dratetia.libraries.clinfo.ui.detail.provider.item.ListItemProvider
import com.dratetia.libraries.clinfo.ui.detail.vm.CIInfoFlashViewModel
import com.dratetia.libraries.clinfo.ui.detail.widget.ClInfoFlashScreenshotView
import com.dratetia.libraries.clinfo.ui.detail.widget.ClReplyFollowShareView
import com.dratetia.libraries.clinfo.utils.AppFileDirs
import com.dratetia.libraries.clinfo.utils.ClinfoUtils
import com.dratetia.libraries.clinfo.utils.OfNullObserver
import com.dratetia.libraries.clinfo.utils.ScreenshotUtils
import com.dratetia.libraries.clinfo.widget.divider.DetailDecoration
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.libraries.clui.tips.dialog.TipDialog
import com.dratetia.support.clchelunhelper.event.AdmireEvent
import com.dratetia.support.clchelunhelper.event.post.PostEvent
import com.dratetia.support.clchelunhelper.utils.LoginHelper
import com.dratetia.support.clutils.utils.ActivityUtils
import cn.branonex.baojia.utils.ImageSizeUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.appbar.AppBarLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class FragmentFlashDetail : Fragment() {
    private lateinit var rootLayout: RelativeLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var replyFollowShareView: ClReplyFollowShareView
    private lateinit var adapter: CIFlashInfoDetailAdapter
    private lateinit var layoutManager: LinearLayoutManager

    /*================================刷新数据===================================*/
    private lateinit var viewModel: CIInfoFlashViewModel
    private lateinit var progressBar: ProgressBar
    private var imageUrl: String? = null
    protected var tipDialog: TipDialog? = null
    private var infoId: String? = null
    /**
     * Holds the inflated tree so that later onCreateView calls return it instead of inflating
     * again and repeating the setup.
     */
    protected lateinit var mRootView: ViewGroup
    /**
     * Created on first use with the current activity; the release call in onDestroy creates it
     * even if nothing was ever shared.
     */
    private val shareHelperHolder by lazy {
        ShareHelper(activity)
    }

    companion object {
        @JvmStatic
        fun newInstance(infoId: String?, infoUrl: String?): FragmentFlashDetail {
            val bundle = Bundle()
            bundle.putString(FlashInfoDetailActivity.KEY_ID, infoId)
            bundle.putString(FlashInfoDetailActivity.KEY_URL, infoUrl)
            val imageDetailFragment = FragmentFlashDetail()
            imageDetailFragment.arguments = bundle
            return imageDetailFragment
        }
    }

    @Subscribe
    fun onAddEvent(event: PostEvent) {
        // Raises the topic's post count in place, for example "12" to "13"; a null count is
        // skipped, and runCatching swallows a count that is not an integer.
        viewModel.postDetail.value?.model?.topic?.apply {
            runCatching {
                this.posts?.toInt()?.plus(1)?.let { posts = it.toString() }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        if (!::mRootView.isInitialized) {
            // Inflated without a parent, so the root keeps default layout params.
            mRootView =
                inflater.inflate(R.layout.clinfo_fragment_img_detail, null) as ViewGroup
            // Order matters: the observers use adapter, progressBar and rootLayout, so views come
            // first, and EventBus registration comes after viewModel is assigned, which the
            // handlers dereference.
            initViews()
            observeViewModel()
            EventBus.getDefault().register(this)
        }
        return mRootView
    }

    override fun onDestroy() {
        // Paired with the register call in the first onCreateView.
        EventBus.getDefault().unregister(this)
        tipDialog?.cancel()
        shareHelperHolder.release()
        super.onDestroy()
    }

    @Subscribe
    fun onEvent(event: AdmireEvent) {
        // Only admire events of type 3002 reach the view model.
        if (event.type == 3002) {
            viewModel.postEvent(event)
        }
    }

    private fun observeViewModel() {
        // Scoped to this fragment, so the view model lives as long as the fragment does.
        viewModel = ViewModelProviders.of(this).get(CIInfoFlashViewModel::class.java)
        viewModel.flashState.observe(this, OfNullObserver {
            when (it.type) {
                // unsupported info type
                1001 -> {
                    TipToast.showTip(activity, "暂不支持此类型的资讯展示")
                    activity?.finish()
                }
                // open the source link instead
                1002 -> {
                    ClinfoUtils.openUrl(rootLayout.context, it.info.src_url)
                    activity?.finish()
                }
                // loaded
                1003 -> {
                    // The progress bar is hidden only in the bindTemplate callback, so if
                    // templateResolver is null it stays visible.
                    viewModel.loadTopic(it.info.tid)
                    viewModel.refreshInfo(infoId)
                    it.templateResolver?.apply {
                        adapter.bindTemplate(this) {
                            progressBar.visibility = View.GONE
                        }
                    }
                    it.list?.run {
                        adapter.replaceData(this)
                    }
                }
                // load failed
                1005 -> {
                    it.list?.run {
                        adapter.replaceData(this)
                    }
                    // The fallback list is still shown before the failure dialog appears.
                    tipDialog?.showFailure("加载资讯失败", true)
                }
                else -> {

                }
            }
        })
        // The whole value and its model go to safeLet, whose lambda renders the model.
        viewModel.postDetail.observe(this) { b ->
            LoginHelper.safeLet(b, b?.model) { _, topicModel ->
                renderTopic(topicModel)
            }
        }

        // Topic items go after the content: with a five-item flashState list, the provider is
        // inserted at index 5. Nothing is inserted while flashState has no list.
        viewModel.topicItems.observe(this) { items ->
            viewModel.flashState.value?.list?.run {
                val provider = ListItemProvider(items)
                adapter.insertItem(provider, this.size)
            }
        }
        // The load starts only after every observer is attached; the second argument is always
        // null here.
        viewModel.loadDetail(infoId, null)
    }

    private fun initViews() {
        tipDialog = TipDialog(activity)
        imageUrl = arguments?.getString(FlashInfoDetailActivity.KEY_URL)
        infoId = arguments?.getString(FlashInfoDetailActivity.KEY_ID)
        mRootView.apply {
            findViewById<ImageView>(R.id.close_view).also {
                it.setOnClickListener { activity?.onBackPressed() }
            }
            progressBar = findViewById(R.id.pb_view)
            replyFollowShareView = findViewById(R.id.rfs_view)
            rootLayout = findViewById(R.id.root)
            loadCoverImage()
            recyclerView = findViewById(R.id.information_reply_listview)
            layoutManager = LinearLayoutManager(activity)
            activity?.also {
                adapter = CIFlashInfoDetailAdapter(it)
            }
            recyclerView.layoutManager = layoutManager
            recyclerView.addItemDecoration(DetailDecoration())
            recyclerView.adapter = adapter
            findViewById<AppBarLayout>(R.id.center_appbar_layout).apply {
                // A negative offset means the app bar has scrolled up, so the close gesture is
                // turned off until the offset returns to 0. The cast requires the host to be
                // FlashInfoDetailActivity.
                addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                    (mRootView.context as FlashInfoDetailActivity).apply {
                        if (verticalOffset < 0) {
                            touchCloseLayout.setCanClose(false)
                        } else {
                            touchCloseLayout.setCanClose(true)
                        }
                    }
                })
            }
        }
    }

    private fun loadCoverImage() {
        activity?.run {
            val screenWidth = resources.displayMetrics.widthPixels
            mRootView.findViewById<SimpleDraweeView>(R.id.ivBig).also {
                // Height is screenWidth / imageWidth * imageHeight. For a 1080 px screen and a
                // 600x400 image, that is 1080 / 600 * 400 = 720. An unknown size (0) leaves the
                // layout params unchanged.
                val point = ImageSizeUtils.getImageSize(imageUrl)
                if (point.width > 0 && point.height > 0) {
                    val lp = it.layoutParams
                    val screenHeight =
                        (screenWidth * 1.0f / point.width * point.height).toInt()
                    lp.width = screenWidth
                    lp.height = screenHeight
                    it.layoutParams = lp
                }
                it.setImageURI(imageUrl)
            }
        }
    }

    private fun renderTopic(data: PostDetail.FlashPostModel?) {
        data?.topic?.also { topic ->
            replyFollowShareView.bindTopic(topic)
            replyFollowShareView.setViewModel(this@FragmentFlashDetail)
            rootLayout.findViewById<ClInfoFlashScreenshotView>(R.id.iv_screen).also { view ->
                view.setOnClickListener {
                    EventTracker.onEvent(view.context, "804_flashnews_detail", "转发")
                    // The view is shown only for the capture and hidden again in the same handler.
                    // This works because captureBitmap runs synchronously before the AsyncTask
                    // starts.
                    view.visibility = View.VISIBLE
                    saveAndShareScreenshot(view)
                    view.visibility = View.GONE
                }
                viewModel.flashState.value?.info?.also { info ->
                    view.bindData(imageUrl, info.title, info.ctime)
                    val params = view.layoutParams as RelativeLayout.LayoutParams
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    view.layoutParams = params
                }
                replyFollowShareView.mReplyLayout.setOnClickListener {
                    EventTracker.onEvent(it.context, "804_flashnews_detail", "评论")
                    val b = Bundle()
                    // The reply screen gets the topic id under "keyTid".
                    b.putString("keyTid", topic.tid)
                    ContainerActivity.Launcher.start(
                        this@FragmentFlashDetail,
                        FragmentInfoReply::class.java,
                        b
                    )
                }

                // The share button repeats the screenshot click: it tracks the event, then
                // captures and shares.
                replyFollowShareView.ivShare.setOnClickListener {
                    EventTracker.onEvent(it.context, "804_flashnews_detail", "转发")
                    view.visibility = View.VISIBLE
                    saveAndShareScreenshot(view)
                    view.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 快讯截图
     */
    private fun captureBitmap(view: ClInfoFlashScreenshotView): Bitmap {
        // Lays the view out at its own currentWidth/currentHeight so it has a size even though it
        // is normally gone.
        ScreenshotUtils.layoutView(view, view.currentWidth, view.currentHeight)
        return ScreenshotUtils.captureView(view)
    }

    /**
     * 快讯保存至本地并分享
     */
    @SuppressLint("StaticFieldLeak")
    private fun saveAndShareScreenshot(view: ClInfoFlashScreenshotView) {
        // The bitmap is captured on the main thread when execute is called. Only the file write
        // runs in doInBackground, and onPostExecute returns to the main thread.
        object : AsyncTask<Bitmap, Void, File?>() {
            override fun doInBackground(vararg params: Bitmap): File? {
                return writeBitmapFile(params[0])
            }

            override fun onPostExecute(bitmap: File?) {
                // If the activity has already finished, the result is dropped and nothing is
                // shared.
                if (ActivityUtils.isActivityFinished(activity)) {
                    return
                }
                tipDialog?.dismiss()
                bitmap?.apply {
                    shareImageFile(this.absolutePath)
                } ?: run {
                    // A null file means the write failed; the toast uses the app context rather
                    // than the activity.
                    TipToast.showTip(ClInfoConfig.appContext, "分享失败")
                }
            }

        }.execute(captureBitmap(view))
    }

    private fun writeBitmapFile(bitmap: Bitmap): File? {
        // Always writes to the same name, so each share overwrites the previous image. PNG ignores
        // the quality value of 100. Only IOException is caught, and it yields null.
        return AppFileDirs.getFileDir(ClInfoConfig.appContext).let {
            val file = File(it, "flash_detail.png")
            try {
                FileOutputStream(file).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                    out.flush()
                }
                return file
            } catch (e: IOException) {
            }
            null
        }
    }

    private fun shareImageFile(fileName: String) {
        // Content and listener must be set before share() is called.
        shareHelperHolder.setShareContent(ShareContent(fileName))
        shareHelperHolder.setShareListener(object : ShareListener {
            override fun onStart(channelType: ShareChannel) {
                // The TYPE_CHEYOU channel gets no loading, error or cancel dialog; on success it
                // gets the icon variant instead of the plain message.
                if (channelType != ShareChannel.TYPE_CHEYOU) {
                    tipDialog?.showLoading("准备分享..")
                }
            }

            override fun onError(channelType: ShareChannel) {
                if (channelType != ShareChannel.TYPE_CHEYOU) {
                    // Only the error callback posts to the UI thread; the other callbacks update
                    // the dialog on whatever thread calls them.
                    activity?.runOnUiThread {
                        tipDialog?.showError("分享失败")
                    }
                }
            }

            override fun onSuccess(channelType: ShareChannel) {
                if (channelType == ShareChannel.TYPE_CHEYOU) {
                    tipDialog?.showWithIcon("分享成功", R.drawable.clinfo_widget_tips_dialog_success_icon)
                } else {
                    tipDialog?.showSuccess("分享成功")
                }
            }

            override fun onCancel(channelType: ShareChannel) {
                if (channelType != ShareChannel.TYPE_CHEYOU) {
                    tipDialog?.cancel()
                }
            }
        })
        shareHelperHolder.share()
    }

}
