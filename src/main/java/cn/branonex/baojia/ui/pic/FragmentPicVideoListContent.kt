/*
 * Shows one series' videos as a two-column grid under a main player. The player plays the first
 * video from its cover, or any grid item when tapped. onCreateView reads the series id and calls
 * initViews, which finds the views, sizes the player and its cover to 16:9, and wires the adapter.
 * It then calls initData, which starts the load and binds each emitted VideoMainModel through
 * bindMainModel. Playback asks for transient audio focus, and onPause gives it back; visibility
 * changes pause or resume the player, and landscape hides everything except the player.
 */
package cn.branonex.baojia.ui.pic

import android.content.Context
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.branonex.baojia.R
import cn.branonex.baojia.model.VideoInfoModel
import cn.branonex.baojia.model.VideoMainModel
import cn.branonex.baojia.ui.BaseFragment
import cn.branonex.baojia.ui.fragment.carIntro.provider.CarVideoProvider
import cn.branonex.baojia.ui.pic.widget.BottomServiceView
import cn.branonex.baojia.utils.UrlRouter
import cn.branonex.baojia.utils.show
import cn.branonex.baojia.viewModel.CarVideoViewModel

import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.support.cllistfragment.MultiSimpleAdapter
import cn.branonex.dratetia.ui.main.widget.video.ClVideoPlayerView
import com.dratetia.support.clmedia.video.listener.CheckWifiListener
import com.dratetia.support.clutils.utils.DensityUtils

class FragmentPicVideoListContent : BaseFragment() {
    /**
     * Comes from the "seriesId" argument that newInstance sets; while it is null, no video load is
     * started.
     */
    private var seriesId: String? = null
    private lateinit var videoViewModel : CarVideoViewModel

    private lateinit var  mainVideoPlayer : ClVideoPlayerView
    private lateinit var mainVideoPlayerFrame : FrameLayout
    private lateinit var videoImage : ImageView
    private lateinit var videoIcon : ImageView
    private lateinit var contentLayout : LinearLayout
    private lateinit var topLayout : View
    private lateinit var titleView : TextView
    private lateinit var askPriceView : TextView
    private lateinit var listVideo : RecyclerView
    private lateinit var adapter: MultiSimpleAdapter
    private lateinit var mainView : View
    /**
     * The video most recently started, from the grid or the cover icon; the Wi-Fi prompt's
     * continue action replays it.
     */
    private var currentVideo : VideoInfoModel? = null
    private lateinit var bottomServiceView : BottomServiceView
    /**
     * Resolved on first use, so it needs an attached activity by then.
     */
    private val audioManager : AudioManager by lazy {
        activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }
    /**
     * It ignores focus changes; the same instance is passed to request and abandon, so the abandon
     * in onPause matches the earlier requests.
     */
    private val audioFocusListener = object: AudioManager.OnAudioFocusChangeListener{
        override fun onAudioFocusChange(focusChange: Int) {

        }
    }

    /**
     * Landscape hides the list and price header and calls setChromeVisible(true); portrait
     * reverses both. Other orientation values change nothing here.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mainVideoPlayer.applyOrientation(newConfig);
        val act = activity as PicMainListActivity
        if (newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            contentLayout.visibility = View.GONE
            topLayout.visibility = View.GONE
            act?.setChromeVisible(true)
        } else if (newConfig?.orientation == Configuration.ORIENTATION_PORTRAIT) {
            contentLayout.visibility = View.VISIBLE
            topLayout.visibility = View.VISIBLE
            act?.setChromeVisible(false)
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mainView = inflater.inflate(R.layout.bj_fragment_video_list_pic,null)
        // Read before initViews, because initData, reached from initViews, loads by this id.
        seriesId = arguments?.getString("seriesId")
        initViews()
        return mainView
    }

    override fun onPause() {
        super.onPause()
        audioManager.abandonAudioFocus(audioFocusListener)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Computed before super updates userVisibleHint, which would otherwise always equal the
        // new value.
        val hintChanged = isVisibleToUser != userVisibleHint
        super.setUserVisibleHint(isVisibleToUser)
        // Hint changes made before the fragment is resumed do not touch the player.
        if (isResumed && hintChanged) {
            if (userVisibleHint) {
                mainVideoPlayer.resume()
            } else {
                mainVideoPlayer.pause()
            }
        }
    }

    private fun initViews(){
        videoViewModel = ViewModelProviders.of(this).get(CarVideoViewModel::class.java)
        mainVideoPlayer = mainView.findViewById(R.id.main_video_player)
        mainVideoPlayerFrame = mainView.findViewById(R.id.main_video_player_frame)
        listVideo = mainView.findViewById(R.id.list_video)
        videoImage = mainView.findViewById(R.id.main_info_video_img)
        videoIcon = mainView.findViewById(R.id.main_info_video_icon)
        contentLayout = mainView.findViewById(R.id.ll_content)
        topLayout = mainView.findViewById(R.id.top_price)
        titleView = mainView.findViewById(R.id.title)
        askPriceView = mainView.findViewById(R.id.ask_price)
        bottomServiceView = mainView.findViewById(R.id.bs_view)
        mainVideoPlayer.visibility = View.GONE
        mainVideoPlayer.setCheckWifiListener(object : CheckWifiListener {
            override fun onContinue() {
                currentVideo?.apply {
                    // Replays currentVideo with true as the last argument, where the other starts
                    // pass false; if no video was started yet, nothing happens.
                    mainVideoPlayer.startPlay(video_url,title,video_cover,video_duration,true)
                }
            }

            override fun onCancel() {
            }

        })
        var layoutManager = GridLayoutManager(activity,2)
        // 16:9 height from the screen width minus 30dp
        val heightRation = (resources.displayMetrics.widthPixels - DensityUtils.dip2px(30f)) / 16f * 9
        var params = mainVideoPlayer.layoutParams as FrameLayout.LayoutParams
        // The params are written back only when the height differs, and the same height is then
        // applied to the cover image.
        if (params.height != heightRation.toInt()) {
            params.height = heightRation.toInt()
            mainVideoPlayer.layoutParams = params
        }
        params = videoImage.layoutParams as FrameLayout.LayoutParams
        if (params.height != heightRation.toInt()) {
            params.height = heightRation.toInt()
            videoImage.layoutParams = params
        }
        listVideo.layoutManager = layoutManager
        adapter = MultiSimpleAdapter()
        adapter.setShowFooter(false)
        listVideo.adapter = adapter
        // Grid items of type VideoInfoModel are drawn by CarVideoProvider, whose click callback
        // routes to playVideo.
        adapter.register(VideoInfoModel::class.java,
            CarVideoProvider({it -> playVideo(it) }))
        // Runs last because binding needs the adapter and views set above.
        initData()
    }

    private fun initData(){
        if (seriesId!=null) {
            videoViewModel.loadVideo(seriesId!!)
            // Observed with the fragment as lifecycle owner; each emission rebuilds the list and
            // the header.
            videoViewModel.videoData.observe(this, Observer<VideoMainModel> {
                bindMainModel(it)
            })
        }
        // The bottom service view is filled from the activity's commonModels only when the host is
        // PicMainListActivity.
        if (activity is PicMainListActivity) {
            val act = activity as PicMainListActivity
            bottomServiceView.setDataToView(act.commonModels)
        }
    }

    private fun playVideo(video: VideoInfoModel){
        audioManager.requestAudioFocus(audioFocusListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        mainVideoPlayer.visibility = View.VISIBLE
        currentVideo = video
        // The player is released before the new URL starts, unlike the cover-icon path in
        // bindMainModel, which starts without releasing.
        mainVideoPlayer.release()
        mainVideoPlayer.startPlay(video.video_url, video.title, video.video_cover, video.video_duration, false)
    }

    private fun bindMainModel(data : VideoMainModel?){
        // A new ItemList is built on each bind, so the adapter's items are replaced rather than
        // appended.
        val itemList = ItemList()
        // If data or its lists is null, the frame and content visibility are left as they were.
        data?.lists?.apply {
            mainVideoPlayerFrame.visibility = View.VISIBLE
            contentLayout.visibility = View.VISIBLE
            itemList.addAll(this)
            adapter.items = itemList
            // For an empty list getOrNull gives null, so no cover is shown and the icon gets no
            // click listener.
            val mainVideo = this.getOrNull(0)
            mainVideo?.let {
                it.video_cover?.apply {
                    videoImage.show(this)
                }
                videoIcon.setOnClickListener {
                    audioManager.requestAudioFocus(audioFocusListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    mainVideoPlayer.visibility = View.VISIBLE
                    currentVideo = mainVideo
                    mainVideoPlayer.startPlay(mainVideo.video_url, mainVideo.title, mainVideo.video_cover, mainVideo.video_duration, false)
                }
            }
        }
        // When common is present, it sets the title and makes the ask-price view open
        // inquiry_price_url through UrlRouter.
        data?.common?.apply {
            titleView.text =  title
            askPriceView.setOnClickListener {
                UrlRouter.open(it.context,inquiry_price_url,null)
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(seriesId : String): FragmentPicVideoListContent {
            val cfm = FragmentPicVideoListContent()
            val bundle = Bundle()
            bundle.putString("seriesId",seriesId)
            cfm.arguments = bundle
            return cfm
        }
    }
}
