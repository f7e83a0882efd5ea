/*
 * Shows a full-screen pager of flash news items, starting at one topic, above a large image that
 * opens and closes through TouchCloseController, moving between FlashInfoManager's current view
 * and bigImageView. initData handles the guide dialog, the orientation and the status bar, then
 * calls initViews. initViews reads the intent extras, loads the image, starts the open transition
 * and fills the pager from the manager's sub-list. FlashInfoManager is shared state: the activity
 * registers a listener on it to refill the pager, tells it which item is selected, and clears the
 * listener in onDestroy. Launcher.start builds the intent with the extras that initViews reads.
 */
package com.dratetia.libraries.clinfo.ui.detail

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.base.ClInfoShareActivity
import com.dratetia.libraries.clinfo.stat.EventTracker
import com.dratetia.libraries.clinfo.model.info.InfoItem
import com.dratetia.libraries.clinfo.ui.detail.adapter.FlashInfoVpAdapter
import com.dratetia.libraries.clinfo.ui.detail.widget.touchcloseview.TouchCloseController
import com.dratetia.libraries.clinfo.ui.detail.widget.touchcloseview.TouchCloseRelativeLayout
import com.dratetia.libraries.clinfo.ui.info.FlashInfoManager
import com.dratetia.libraries.clinfo.utils.prefs.GuideFlags
import com.dratetia.libraries.clinfo.widget.FlashGuideDialog
import com.dratetia.support.clutils.utils.StatusBarUtils
import cn.branonex.baojia.utils.ImageSizeUtils
import com.facebook.drawee.view.SimpleDraweeView

class FlashInfoDetailActivity : ClInfoShareActivity() {
    /**
     * Other classes can read this layout, but only initViews assigns it.
     */
    lateinit var touchCloseLayout: TouchCloseRelativeLayout
        private set
    private lateinit var viewPager: ViewPager
    private lateinit var bigImageView: SimpleDraweeView
    private lateinit var pagerAdapter: FlashInfoVpAdapter
    /**
     * Stays null until initViews fills it. Page positions in onPageSelected index into this list,
     * so it is always replaced together with the adapter's items.
     */
    private var infoList: List<InfoItem>? = null
    private var topicId: String = ""
    /**
     * Holds the URL of the image now shown. loadBigImage updates it on every page change, so
     * onBackPressed closes with the current page's image rather than the one from the intent.
     */
    private var topImgUrl = ""
    /**
     * Created on first use, with no locking.
     */
    private val touchCloseController by lazy(LazyThreadSafetyMode.NONE) { TouchCloseController() }

    private fun initViews() {
        touchCloseLayout = findViewById(R.id.tc_Layout)
        this.viewPager = findViewById(R.id.vp_view)
        // The !! throws when the extra is missing, so Launcher.start must be given a non-null
        // topicId.
        this.topicId = intent.getStringExtra(topicIdKey)!!
        EventTracker.track(this, "804_flashnews_list", topicId)
        val imgUrlFromIntent = intent.getStringExtra(topImgKey)
        // A null or empty extra leaves topImgUrl at its empty default.
        if (!imgUrlFromIntent.isNullOrEmpty()) {
            this.topImgUrl = intent.getStringExtra(topImgKey)!!
        }
        intent.getBooleanExtra(fromSchemaKey, true)
        // This call must come before the visibility lines below, because loadBigImage is where
        // bigImageView is first assigned. Reading it earlier would throw for an uninitialized
        // lateinit.
        loadBigImage(topImgUrl)

        // Both views stay hidden until the open transition's callback shows them.
        viewPager.visibility = View.GONE
        bigImageView.visibility = View.INVISIBLE

        touchCloseController.open(FlashInfoManager.instance.getCurrentView(), bigImageView, findViewById<FrameLayout>(R.id.ll_root), topImgUrl) {
            viewPager.visibility = View.VISIBLE
            bigImageView.visibility = View.VISIBLE
        }
        touchCloseLayout.setupTouchClose(bigImageView, viewPager)

        pagerAdapter = FlashInfoVpAdapter(supportFragmentManager)
        viewPager.adapter = pagerAdapter

        infoList = FlashInfoManager.instance.subListFrom(topicId)

        pagerAdapter.setItems(infoList)

        // With two items, the first page is already the second-to-last. With one item, the check
        // in onPageSelected compares against -1 and never matches. In both cases scrollToTop is
        // called here instead.
        if (infoList?.size == 1 || infoList?.size == 2) {
            FlashInfoManager.instance.scrollToTop()
        }

        // Refetching the sub-list on every change keeps infoList and the adapter in step. This
        // listener stays on the singleton until onDestroy clears it.
        FlashInfoManager.instance.setChangeListener(object : FlashInfoManager.ChangeListener {
            override fun onChanged() {
                infoList = FlashInfoManager.instance.subListFrom(topicId)
                pagerAdapter.setItems(infoList)
            }
        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                infoList?.let {
                    FlashInfoManager.instance.scrollToItem(it[position])
                    // An item without images leaves the previous big image in place.
                    it[position].imgs?.firstOrNull()?.let { it1 -> loadBigImage(it1) }
                    EventTracker.track(this@FlashInfoDetailActivity, "804_flashnews_list", it[position].info_tid)
                    // Reaching the second-to-last page triggers scrollToTop. For example, with 5
                    // items, selecting index 3 makes the call.
                    if (position == it.size - 2) {
                        FlashInfoManager.instance.scrollToTop()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}

        })
    }

    /**
     * Sizes bigImageView to the screen width while keeping the image's aspect ratio, then loads
     * the URL. Example: a 1080 px screen and a 540×960 image give p = 2.0 and a height of 1920. If
     * the width or height is not positive, the current layout size is kept.
     */
    fun loadBigImage(imgUrl: String) {
        topImgUrl = imgUrl
        val displayMetrics = resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        bigImageView = findViewById(R.id.ivBig)
        val imageSize = ImageSizeUtils.getImageSize(imgUrl)
        var width = imageSize.width
        var height = imageSize.height
        if (width > 0 && height > 0) {
            val p: Float = 1.0f * screenWidth / width
            val layoutParams: ViewGroup.LayoutParams = bigImageView.layoutParams
            layoutParams.width = screenWidth
            layoutParams.height = (p * height).toInt()
            bigImageView.layoutParams = layoutParams
        }
        bigImageView.setImageURI(imgUrl)
    }

    /**
     * super.onBackPressed is not called. A back press hides the layout and hands over to
     * touchCloseController.close with the current topImgUrl.
     */
    override fun onBackPressed() {
        touchCloseLayout.visibility = View.GONE
        touchCloseController.close(bigImageView, FlashInfoManager.instance.getCurrentView(), findViewById<FrameLayout>(R.id.ll_root), topImgUrl)
    }

    override fun getLayoutId(): Int {
        return R.layout.clinfo_fragment_flash_detail
    }

    override fun initData() {
        // Shows the guide dialog only while the flag is set, and clears the flag first so later
        // launches skip the dialog.
        if (GuideFlags.getFlashGuideShown()) {
            GuideFlags.setFlashGuideShown(false)
            FlashGuideDialog(this).show()
        }
        // Zero resources turn off the default window transition animations.
        overridePendingTransition(0, 0)
        // Android 8.0 上不设置屏幕方向
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // The portrait lock is skipped only on API 26 and applied on every other level.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        initViews()
        //设置状态栏沉浸
        StatusBarUtils.setTranslucent(this, true)
        // An alpha of 00 makes the status bar color fully transparent.
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#00ffffff"))
        StatusBarUtils.setDarkFont(this, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener held by the singleton manager, so it stops refilling this
        // activity's adapter.
        FlashInfoManager.instance.clearChangeListener()
    }

    override fun onClick(v: View?) {

    }


    companion object Launcher {
        /**
         * These extra keys must match between start, which writes them, and initViews, which reads
         * them.
         */
        val topicIdKey = "topic_id"
        val topImgKey = "top_img"
        val fromSchemaKey = "from_schema"

        /** The arguments of one flash page (FragmentFlashDetail): the information's id and its picture. */
        const val KEY_ID = "info_id"
        const val KEY_URL = "info_url"

        @JvmStatic
        fun start(context: Context, topicId: String?, topImgUrl: String?, fromSchema: Boolean, bundle: Bundle?) {
            val intent = Intent(context, FlashInfoDetailActivity::class.java)
            intent.putExtra(topicIdKey, topicId)
            intent.putExtra(topImgKey, topImgUrl)
            intent.putExtra(fromSchemaKey, fromSchema)
            if (bundle != null) {
                ContextCompat.startActivity(context, intent, bundle)
            } else {
                context.startActivity(intent)
            }
        }

    }


}
