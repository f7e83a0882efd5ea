/*
 * Plays back a recorded video in a preview area and, on the "next" action, hands the clip to the
 * send flow. onCreate reads the extras, builds the views and creates the editor with its preview
 * listener. It then starts loading the video info, and playback begins only once that info arrives
 * through the observer. The controller's callbacks drive the editor, while the listener reports
 * progress back to the controller. videoInfo is shared by these paths and supplies the clip
 * duration, falling back to 0 until it is loaded.
 */
package com.branonex.libries.topic

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.branonex.dratetia.ui.NoStatusBarActivity
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.support.clutils.utils.StatusBarUtils
import com.branonex.libries.send.R
import com.branonex.libries.topic.event.FinishEvent
import com.branonex.libries.topic.event.SendEvent
import com.branonex.libries.topic.fragment.SendSmallVideoTopic
import cn.branonex.dratetia.model.forum.Pubish
import com.branonex.libries.topic.viewmodel.PreVideoViewModel
import com.branonex.libries.topic.widget.SmallVideoController
import com.google.gson.Gson
import com.tencent.ugc.TXVideoEditConstants
import com.tencent.ugc.TXVideoEditer
import org.greenrobot.eventbus.EventBus
import kotlin.math.roundToInt

class PreviewActivity : NoStatusBarActivity() {

    /**
     * start writes the path, the play-only flag and the optional JSON string under the same keys
     * that onCreate reads back.
     */
    companion object Launcher {
        fun start(c: Context, path: String, onlyPlay: Boolean, fromJs: String?) {
            val intent = Intent(c, PreviewActivity::class.java).apply {
                putExtra("videoPath", path)
                putExtra("Only_play", onlyPlay)
                putExtra("from_js", fromJs)
            }
            c.startActivity(intent)
        }
    }

    var videoPath: String = ""
        private set
    var onlyPlay = false
    /**
     * Stays null until the view model delivers the info, so every duration lookup substitutes 0
     * until then.
     */
    private var videoInfo: TXVideoEditConstants.TXVideoInfo? = null
    private var fromJs: String? = null
    lateinit var editor: TXVideoEditer
    lateinit var viewModel: PreVideoViewModel
    private lateinit var controller: SmallVideoController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activty_preview)
        viewModel = ViewModelProviders.of(this).get(PreVideoViewModel::class.java)
        // The "videoPath" extra is required, because the !! throws when it is missing.
        videoPath = intent.getStringExtra("videoPath")!!
        onlyPlay = intent.getBooleanExtra("Only_play", false)
        fromJs = intent.getStringExtra("from_js")
        // initViews must run before the observer fires, since the observer uses the controller
        // that initViews assigns.
        initViews()

        editor = TXVideoEditer(this)
        editor?.setTXVideoPreviewListener(previewListener)
        editor?.setVideoPath(videoPath)
        // A null video info means the recording could not be read
        viewModel.getVideoInfo().observe(this, Observer {
            if (it != null) {
                findViewById<View>(R.id.loadingView).visibility = View.GONE
                findViewById<LoadingDataTipsView>(R.id.loadItem).hide()
                // The preview is bound only after the info arrives, so the loading views are
                // hidden first and rendering waits for loading to finish.
                val info = TXVideoEditConstants.TXPreviewParam()
                info.videoView = findViewById(R.id.fl_preView)
                info.renderMode = 1
                editor?.initWithPreview(info)
                videoInfo = it
                controller.setMaxProgress(it.duration)
                // Playback covers the whole clip, from 0 to the loaded duration.
                editor!!.startPlayFromTime(0, it.duration)
            } else {
                TipToast.showError(this, "拍摄设备异常,请重新拍摄")
            }
        })
        viewModel.loadVideoInfo(videoPath)
    }

    private fun initViews() {
        val toolBar = findViewById<View>(R.id.rl_top)
        // Play-only mode hides the top bar with its next-step action
        if (onlyPlay) {
            toolBar.visibility = View.GONE
        }
        StatusBarUtils.setStatusBarColor(this, Color.BLACK)
        findViewById<View>(R.id.iv_close_page).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.tv_doNext).setOnClickListener {
            // The event is posted sticky so that subscribers registering after this post, while
            // SendActivity is only being started, still receive the path and duration.
            EventBus.getDefault().postSticky(SendEvent(videoPath, videoInfo?.duration ?: 0L))
            // RecordActivity subscribes to FinishEvent and finishes itself, which closes the
            // screen behind this one.
            EventBus.getDefault().post(FinishEvent())
            val bundle = Bundle()
            // A null or empty fromJs leaves the bundle empty, so SendActivity receives no forum or
            // tag fields.
            if (fromJs?.isNotEmpty() == true) {
                // Gson returns null for the JSON literal null, which is why each field is read
                // through ?.
                val p = Gson().fromJson(fromJs, Pubish::class.java)
                bundle.putString("tag_forum_id", p?.fid)
                bundle.putString("tag_topic_name", p?.plate_name)
                bundle.putString("tag_feature_id", p?.feature_id)
                bundle.putParcelableArrayList("tags_key", p?.tag)
            }
            SendActivity.start(this, SendSmallVideoTopic::class.java, bundle)
            finish()
        }
        controller = findViewById<View>(R.id.sv_controller) as SmallVideoController
        // The callbacks are, in order: pause, resume, show the frame at an Int position (widened
        // to Long), restart from 0, and play from a Long position to the end.
        controller.setCallbacks(
            { editor.pausePlay() },
            { editor.resumePlay() },
            { p: Int -> editor.previewAtTime(p.toLong()) },
            {
                editor.startPlayFromTime(0, videoInfo?.duration ?: 0L)
            },
            { p: Long -> editor.startPlayFromTime(p, videoInfo?.duration ?: 0L) })
    }


    private val previewListener = object : TXVideoEditer.TXVideoPreviewListener {
        override fun onPreviewFinished() {
            Log.d("PreviewActivity", "onPreviewFinished========完成")
            // When playback ends, the editor is stopped and the controller is told so it can reset
            // its playing state.
            editor.stopPlay()
            controller.onPlaybackFinished()
        }

        override fun onPreviewProgress(timeMs: Int) {
            Log.d("PreviewActivity", "onPreviewProgress========$timeMs")
            // Milliseconds are rounded to whole seconds, with ties rounded up, so 1499 gives 1 and
            // 1500 gives 2.
            controller.setProgress((timeMs.toFloat() / 1000).roundToInt())
        }
    }


    override fun onDestroy() {
        // Playback is stopped before the editor's resources are released.
        editor.stopPlay()
        editor.release()
        super.onDestroy()
    }
}
