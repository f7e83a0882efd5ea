/*
 * Plays the videos of one car series. onCreate reads series_id, and initViews binds the views,
 * sizes the player and cover to 16:9, registers a two-column video grid and starts the load. Each
 * loaded result fills the grid, shows the first video's cover with a thumb that starts playback,
 * and wires the inquiry button. The Wi-Fi prompt shares currentVideo and replays it on continue.
 * The player pauses and resumes with the activity, landscape hides the toolbar and content, and
 * back first leaves a custom fullscreen view, then landscape, before closing.
 */
package cn.branonex.baojia.ui.fragment.carIntro

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R
import cn.branonex.baojia.model.VideoInfoModel
import cn.branonex.baojia.model.VideoMainModel
import cn.branonex.baojia.ui.fragment.carIntro.provider.CarVideoProvider
import cn.branonex.baojia.utils.show
import cn.branonex.baojia.viewModel.CarVideoViewModel
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.support.cllistfragment.MultiSimpleAdapter
import cn.branonex.dratetia.ui.main.widget.video.ClVideoPlayerView
import com.dratetia.support.clmedia.video.listener.CheckWifiListener
import com.dratetia.support.clutils.utils.DensityUtils

class VideoListActivity : BaseActionBarActivity() {

    /**
     * Internal, so ThumbClickListener can make it visible and start playback.
     */
    internal lateinit var mainVideoPlayer: ClVideoPlayerView
    private lateinit var mainVideoPlayerFrame: FrameLayout
    private lateinit var videoImage: ImageView
    private lateinit var videoIcon: ImageView
    private lateinit var videoList: RecyclerView
    private lateinit var askButton: TextView
    private lateinit var contentLayout: LinearLayout

    private lateinit var adapter: MultiSimpleAdapter
    private lateinit var videoViewModel: CarVideoViewModel
    /**
     * Read by onBackPressed, which hides the custom view and clears this field before handling
     * back in any other way.
     */
    private var fullscreenCallback: WebChromeClient.CustomViewCallback? = null

    /**
     * 正在播放的视频
     */
    internal var currentVideo: VideoInfoModel? = null
    /**
     * Read from the launching intent before initViews, which passes it to loadVideo.
     */
    private var seriesId: String = ""

    private fun observeVideos() {
        videoViewModel.loadVideo(seriesId)
        videoViewModel.videoData.observe(this, Observer{
            bindContent(it)
        })
    }

    private fun initViews() {
        videoViewModel = ViewModelProviders.of(this).get(CarVideoViewModel::class.java)
        mainVideoPlayer = findViewById(R.id.main_video_player)
        mainVideoPlayerFrame = findViewById(R.id.main_video_player_frame)
        videoList = findViewById(R.id.list_video)
        videoImage = findViewById(R.id.main_info_video_img)
        videoIcon = findViewById(R.id.main_info_video_icon)
        contentLayout = findViewById(R.id.ll_content)
        askButton = findViewById(R.id.ask_price_button)

        mainVideoPlayer.visibility = View.GONE
        mainVideoPlayer.setCheckWifiListener(object : CheckWifiListener {
            override fun onContinue() {
                // Replays the video last started from the thumb or a grid item; it does nothing if
                // no video has been started yet.
                currentVideo?.apply {
                    mainVideoPlayer.startPlay(video_url, title, video_cover, video_duration, true)
                }
            }

            override fun onCancel() {}
        })
        // 固定视频16:9
        val width = resources.displayMetrics.widthPixels - DensityUtils.dpToPx(30f)
        // Example: a 1080 px screen at 3x density loses 90 px for the 30dp, leaving a width of
        // 990; 990 / 16 * 9 = 556.875, which is truncated to 556.
        val height = (width / 16f * 9).toInt()
        var layoutParams = mainVideoPlayer.layoutParams as FrameLayout.LayoutParams
        // The params are reassigned only when the height differs, which avoids a needless layout
        // request.
        if (layoutParams.height != height) {
            layoutParams.height = height
            mainVideoPlayer.layoutParams = layoutParams
        }
        // The cover image gets the same height as the player.
        layoutParams = videoImage.layoutParams as FrameLayout.LayoutParams
        if (layoutParams.height != height) {
            layoutParams.height = height
            videoImage.layoutParams = layoutParams
        }
        videoList.layoutManager = GridLayoutManager(this, 2)
        adapter = MultiSimpleAdapter()
        adapter.setShowFooter(false)
        videoList.adapter = adapter
        // Tapping a grid item plays it through showVideo.
        adapter.register(VideoInfoModel::class.java, CarVideoProvider{
            showVideo(it)
        })
        // Observing starts last, after the adapter exists, because bindContent writes to it.
        observeVideos()
    }

    override fun onBackPressed() {
        // The local copy allows a smart cast, which the mutable property itself does not.
        val callback = fullscreenCallback
        if (callback != null) {
            callback.onCustomViewHidden()
            this.fullscreenCallback = null
            return
        }
        // In landscape, back only asks for portrait and keeps the screen open.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The player adapts to the new orientation first; portrait then shows the toolbar and
        // content, and landscape hides them.
        mainVideoPlayer.applyOrientation(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                clToolbar.visibility = View.VISIBLE
                contentLayout.visibility = View.VISIBLE
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                clToolbar.visibility = View.GONE
                contentLayout.visibility = View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_activity_video_list)
        seriesId = intent.getStringExtra("series_id")
        initViews()
    }

    override fun onPause() {
        super.onPause()
        mainVideoPlayer.pause()
    }

    override fun onResume() {
        super.onResume()
        mainVideoPlayer.resume()
    }

    private fun showVideo(t: VideoInfoModel) {
        // The activity title follows the chosen video.
        title = t.title
        mainVideoPlayer.visibility = View.VISIBLE
        currentVideo = t
        mainVideoPlayer.startPlay(t.video_url, t.title, t.video_cover, t.video_duration, false)
    }

    private fun bindContent(result: VideoMainModel?) {
        val items = ItemList()
        val list = result?.lists
        // A null result or a null list leaves the grid, player frame and content as they were.
        if (list != null) {
            mainVideoPlayerFrame.visibility = View.VISIBLE
            contentLayout.visibility = View.VISIBLE
            items.addAll(list)
            adapter.setItems(items)
            // An empty list sets no title, cover or thumb listener.
            list.getOrNull(0)?.apply {
                this@VideoListActivity.title = this.title
                this.video_cover?.let { videoImage.show(it) }
                // The first video is passed as both the played model and the bound model.
                videoIcon.setOnClickListener(ThumbClickListener(this, this, this@VideoListActivity, items))
            }
        }
        // The inquiry button is set from common whether or not a list arrived.
        result?.common?.apply {
            askButton.text = inquiry_price_title
            askButton.setOnClickListener(AskPriceClickListener(this))
        }
    }
}
