/*
 * Shows one flash news item: a cover image sized to the screen width above a comment list, with a
 * bottom bar for replying and sharing. initWindow builds the views and then wires the view model.
 * Its flashState drives handleState, which asks the view model for the post detail; that detail
 * feeds setPostData, which binds the reply and share buttons. Sharing draws a hidden screenshot
 * view into a bitmap on the main thread, writes it to a cached PNG on a background task, and then
 * opens the share sheet. The activity registers with EventBus during setup and unregisters in
 * onDestroy; in between it bumps the reply count or forwards admire events.
 */
package com.dratetia.libraries.clinfo.ui.detail

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.ClInfoConfig
import com.dratetia.libraries.clinfo.utils.AppFileDirs
import com.dratetia.libraries.clinfo.utils.ClinfoUtils
import com.dratetia.libraries.clinfo.utils.ScreenshotUtils
import cn.branonex.dratetia.common.share.model.ShareContent
import com.dratetia.libraries.clinfo.stat.EventTracker
import com.dratetia.libraries.clinfo.g.model.FlashDetailData
import com.dratetia.libraries.clinfo.base.ClInfoShareActivity
import com.dratetia.libraries.clinfo.model.infodetail.post.PostDetail
import com.dratetia.libraries.clinfo.ui.ContainerActivity
import com.dratetia.libraries.clinfo.ui.detail.adapter.CIFlashInfoDetailAdapter
import com.dratetia.libraries.clinfo.ui.detail.helper.ShareHelper
import com.dratetia.libraries.clinfo.ui.detail.provider.item.ListItemProvider
import com.dratetia.libraries.clinfo.ui.detail.vm.CIInfoFlashViewModel
import com.dratetia.libraries.clinfo.ui.detail.widget.ClInfoFlashScreenshotView
import com.dratetia.libraries.clinfo.ui.detail.widget.ClReplyFollowShareView
import com.dratetia.libraries.clinfo.ui.detail.widget.touchcloseview.TouchCloseRelativeLayout
import com.dratetia.libraries.clinfo.utils.OfNullObserver
import com.dratetia.libraries.clinfo.widget.divider.DetailDecoration
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.clshare.share.ShareChannel
import com.dratetia.clshare.share.listener.ShareListener
import com.dratetia.support.clchelunhelper.event.AdmireEvent
import com.dratetia.support.clchelunhelper.event.post.PostEvent
import com.dratetia.support.clchelunhelper.utils.LoginHelper
import com.dratetia.support.clutils.utils.ActivityUtils
import com.dratetia.support.clutils.utils.StatusBarUtils
import cn.branonex.baojia.utils.ImageSizeUtils
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.DraweeTransition
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.appbar.AppBarLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class FlashInfoSingleDetailActivity : ClInfoShareActivity() {
    private lateinit var rootView: TouchCloseRelativeLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var replyShareView: ClReplyFollowShareView
    private lateinit var adapter: CIFlashInfoDetailAdapter
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var viewModel: CIInfoFlashViewModel
    private lateinit var progressBar: ProgressBar
    /**
     * imageUrl and topicId are read from the launching intent in initViews and may be null; they
     * feed the cover image, the screenshot and the first load.
     */
    private var imageUrl: String? = null
    private var topicId: String? = null

    /**
     * Created on the first share and reused by every later share on this screen.
     */
    private val shareHelperLazy by lazy { ShareHelper(this) }

    override fun getLayoutId(): Int = R.layout.clinfo_activity_img_detail

    /**
     * initViews must run before initViewModel, because the observers use adapter, progressBar and
     * the other lateinit views that initViews assigns.
     */
    override fun initWindow() {
        // On API level 26 the portrait lock is skipped; every other version is forced to portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Shared element transitions exist only from Lollipop, so older devices open without the
        // image transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.sharedElementEnterTransition = DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.g, ScalingUtils.ScaleType.g)
            window.sharedElementReturnTransition = DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.g, ScalingUtils.ScaleType.g)
        }
        initViews()
        initViewModel()
        // Registration comes after initViewModel, because both subscribers read the lateinit
        // viewModel as soon as an event arrives.
        EventBus.getDefault().register(this)
        StatusBarUtils.setTranslucent(this, true)
        // An alpha of 00 makes the status bar fully transparent over the cover image.
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#00ffffff"))
        StatusBarUtils.setLightMode(this, false)
    }

    override fun onClick(v: View?) {
    }

    private fun initViews() {
        imageUrl = intent.getStringExtra(topicImgKey)
        topicId = intent.getStringExtra(topicIdKey)
        val closeView = findViewById<ImageView>(R.id.close_view)
        // This must follow the extra reads above, because adjustCoverImage sizes and loads the
        // image from imageUrl.
        adjustCoverImage()
        closeView.setOnClickListener { onBackPressed() }

        progressBar = findViewById(R.id.pb_view)
        replyShareView = findViewById(R.id.rfs_view)
        rootView = findViewById(R.id.root)
        recyclerView = findViewById(R.id.information_reply_listview)
        layoutManager = LinearLayoutManager(this)
        adapter = CIFlashInfoDetailAdapter(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(DetailDecoration())
        recyclerView.adapter = adapter
        rootView.setupTouchClose(findViewById(R.id.cl_img), recyclerView)
        val appBarLayout = findViewById<AppBarLayout>(R.id.center_appbar_layout)
        // A negative offset means the app bar has scrolled up, so touch-to-close stays off until
        // the bar is fully expanded again at offset 0.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, i ->
            if (i < 0) {
                rootView.setCanClose(false)
            } else {
                rootView.setCanClose(true)
            }
        })
    }


    /**
     * The cover view takes the full screen width, and its height is scaled to keep the image's
     * aspect ratio. For example, on a 1080-pixel-wide screen a 540x300 image gives a ratio of 2.0
     * and a height of 600.
     */
    private fun adjustCoverImage() {
        val windowM: WindowManager = windowManager
        val d: Display = windowM.defaultDisplay
        val screenWidth = d.width
        val imageView = findViewById<SimpleDraweeView>(R.id.ivBig)

        val size = ImageSizeUtils.getImageSize(imageUrl)
        // An unknown or zero size leaves the layout's own dimensions, which also avoids dividing
        // by a zero width.
        if (size.width > 0 && size.height > 0) {
            val lp = imageView.layoutParams
            val diffent = screenWidth * 1.0f / size.width

            // 根据比例调整imageview的高度
            lp.height = (diffent * size.height).toInt()
            lp.width = screenWidth

            imageView.layoutParams = lp
        }
        imageView.setImageURI(imageUrl)
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(CIInfoFlashViewModel::class.java)
        viewModel.flashState.observe(this, OfNullObserver<FlashDetailData> {
            handleState(it)
        })

        viewModel.postDetail.observe(this, Observer {
            LoginHelper.safeLet(it, it?.model) { _, t -> setPostData(t) }
        })

        // The adapter needs the id count from the current flash state, so an update that arrives
        // before that state has a list is dropped.
        viewModel.topicItems.observe(this, Observer {
            val state = viewModel.flashState.value ?: return@Observer
            val ids = state.list ?: return@Observer
            adapter.setListManager(ListItemProvider(it), ids.size)
        })


        // Loading the topic starts the chain: flashState, then handleState, then loadDetail, then
        // postDetail.
        viewModel.loadTopic(topicId, null)
    }

    /**
     * Each branch reacts to one value of type; any other value does nothing. Only the 1003 branch
     * loads the detail, and the progress bar is hidden only when the adapter invokes the template
     * resolver callback.
     */
    private fun handleState(it: FlashDetailData) {
        when (it.type) {
            1003 -> {
                val info = it.info
                viewModel.loadDetail(info.tid)
                viewModel.refreshInfo(topicId)

                it.templateResolver?.let { validTemplateView ->
                    adapter.setValidTemplateResolver(validTemplateView) {
                        progressBar.visibility = View.GONE
                    }
                }
                it.list?.let { list -> adapter.setValidComment(list) }
            }
            // The comment list is still shown when present, with the failure message on top.
            1005 -> {
                it.list?.let { list -> adapter.setValidComment(list) }
                tipsView.showMessage("加载资讯失败", true)
            }
            // The source URL opens elsewhere and this screen closes itself.
            1002 -> {
                ClinfoUtils.openUrl(this, it.info.src_url, null)
                finish()
            }
            1001 -> {
                TipToast.show(activity, "暂不支持此类型的资讯展示")
                finish()
            }
        }

    }

    /**
     * Nothing is bound when the model or its topic is missing. Each postDetail emission runs this
     * again and replaces the click listeners.
     */
    private fun setPostData(model: PostDetail.FlashPostModel?) {
        model ?: return
        val topicModel = model.topic ?: return
        replyShareView.bindTopic(topicModel)
        replyShareView.viewModel = this
        val screenshotView = findViewById<ClInfoFlashScreenshotView>(R.id.iv_screen)
        screenshotView.setOnClickListener {
            screenshotView.visibility = View.GONE
        }
        // The screenshot gets the image, title and time only when the flash state already holds
        // info; it is then centered horizontally in the RelativeLayout.
        viewModel.flashState.value?.info?.let { info ->
            screenshotView.bindData(imageUrl, info.title, info.ctime)
            val params = screenshotView.layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            screenshotView.layoutParams = params
        }

        replyShareView.mReplyLayout.setOnClickListener {
            // reply flow
            EventTracker.track(it.context, "804_flashnews_detail", "评论")

            val bundle = Bundle()
            // The reply fragment reads the topic id under the key keyTid.
            bundle.putString("keyTid", topicModel.tid)
            ContainerActivity.startFragment(this, FragmentInfoReply::class.java, bundle)
        }

        replyShareView.ivShare.setOnClickListener {
            // share flow
            EventTracker.track(it.context, "804_flashnews_detail", "转发")
            // captureScreenshot runs synchronously inside shareScreenshot, before the task starts,
            // so the view is drawn while visible and hidden again right afterward. The background
            // task only ever receives the finished bitmap.
            screenshotView.visibility = View.VISIBLE
            shareScreenshot(screenshotView)
            screenshotView.visibility = View.GONE
        }
    }

    private fun shareScreenshot(screenshotView: ClInfoFlashScreenshotView) {

        object : AsyncTask<Bitmap, Void, File>() {
            override fun doInBackground(vararg params: Bitmap): File? {
                return saveBitmapToFile(params[0])
            }

            override fun onPostExecute(result: File?) {
                // The file write can finish after the activity is gone, so the UI is left alone in
                // that case.
                if (ActivityUtils.isDestroyed(this@FlashInfoSingleDetailActivity)) {
                    return
                }
                tipsView.dismiss()
                // A null file from saveBitmapToFile is reported to the user as a share failure.
                if (result == null) {
                    TipToast.show(ClInfoConfig.appContext, "分享失败")
                } else {
                    shareImage(result.absolutePath)
                }
            }
        }.execute(captureScreenshot(screenshotView))
    }

    /**
     * The view is laid out at its current width and height before drawing, since a view that was
     * gone may not have a valid layout yet.
     */
    private fun captureScreenshot(screenshotView: ClInfoFlashScreenshotView): Bitmap? {
        ScreenshotUtils.layoutView(screenshotView, screenshotView.getCurrentWidth(), screenshotView.getCurrentHeight())
        return ScreenshotUtils.createBitmap(screenshotView)
    }


    /**
     * Every share writes the same cache file name, so it overwrites the previous PNG. Only
     * IOException is turned into null. The quality value of 100 has no effect for PNG, which is
     * lossless.
     */
    private fun saveBitmapToFile(bitmap: Bitmap): File? {
        val fileDir = AppFileDirs.getCacheDir(ClInfoConfig.appContext)
        val file = File(fileDir, "flash_detail.png")
        try {
            FileOutputStream(file).use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                outputStream.flush()
            }

            return file

        } catch (e: IOException) {
            return null
        }
    }

    private fun shareImage(imagePath: String) {
        getShareHelper().setShareContent(ShareContent(imagePath))
        getShareHelper().setShareListener(object : ShareListener {
            override fun onStart(channel: ShareChannel) {
                // The TYPE_CHEYOU channel gets no loading, failure or cancel tips; it only
                // receives the icon variant of the success tip.
                if (channel != ShareChannel.TYPE_CHEYOU) {
                    tipsView.showLoading("准备分享..")
                }
            }

            override fun onFail(channel: ShareChannel) {
                if (channel != ShareChannel.TYPE_CHEYOU) {
                    // Only the failure tip is posted through runOnUiThread; the other callbacks
                    // touch tipsView directly.
                    runOnUiThread { tipsView.showFail("分享失败") }
                }
            }

            override fun onCancel(channel: ShareChannel) {
                if (channel != ShareChannel.TYPE_CHEYOU) {
                    tipsView.cancel()
                }
            }

            override fun onSuccess(channel: ShareChannel) {
                if (channel == ShareChannel.TYPE_CHEYOU) {
                    tipsView.showWithIcon("分享成功", R.drawable.clinfo_widget_tips_dialog_success_icon)
                } else {
                    tipsView.showSuccess("分享成功")
                }
            }
        })
        getShareHelper().show()
    }

    private fun getShareHelper(): ShareHelper = shareHelperLazy


    /**
     * The reply count is stored as a string and is bumped in place, for example "12" becomes "13".
     * A null count stays null, and a non-numeric count throws, is caught and leaves the value
     * unchanged. The model is changed in place and is not re-bound here.
     */
    @Subscribe
    fun onAddEvent(event: PostEvent) {
        val postData = viewModel.postDetail.value ?: return
        val model = postData.model ?: return
        val topicModel = model.topic ?: return
        try {
            val posts = topicModel.posts
            topicModel.posts = posts?.let { (it.toInt() + 1).toString() }
        } catch (t: Throwable) {
        }
    }

    override fun onDestroy() {
        // Unregistering first stops any event from reaching the handlers while the activity tears
        // down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    @Subscribe
    fun onEvent(event: AdmireEvent) {
        // Only admire events of type 3002 reach the view model; all others are ignored.
        if (event.type == 3002) {
            viewModel.eventTrigger(event)
        }
    }

    companion object {
        /**
         * These extra keys are shared by start, which writes them, and initViews, which reads
         * them.
         */
        val topicIdKey = "topic_id"
        val topicImgKey = "top_img"
        @JvmStatic
        fun start(context: Context, topicId: String?, bundle: Bundle?, imageUrl: String?) {
            val intent = Intent(context, FlashInfoSingleDetailActivity::class.java)
            intent.putExtra(topicIdKey, topicId)
            intent.putExtra(topicImgKey, imageUrl)
            // When a bundle is given it is passed as activity start options, for example to carry
            // the shared element transition; otherwise a plain start is used.
            if (bundle != null) {
                ContextCompat.startActivity(
                    context,
                    intent,
                    bundle
                )
            } else {
                context.startActivity(intent)
            }
        }
    }

}
