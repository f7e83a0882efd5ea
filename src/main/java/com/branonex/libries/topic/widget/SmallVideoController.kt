/*
 * A compact playback bar with a seek bar, a remaining-time label and a play/pause button, driving
 * playback only through callbacks. The host must call setCallbacks before any user input or finish
 * event, because the five lambdas are lateinit and throw if read unset. The host feeds
 * setMaxProgress and setProgress in milliseconds, and each progress change rewrites the label.
 * mPlayStatus decides what a click does, user drags switch it to PREVIEWATTIME, and
 * onPlaybackFinished switches it to PLAYFINISH.
 */
package com.branonex.libries.topic.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import com.branonex.libries.send.R

class SmallVideoController : LinearLayout, SeekBar.OnSeekBarChangeListener {
    private lateinit var seekBar: SeekBar
    private lateinit var totalTimeText: TextView
    private lateinit var playButtonLayout: FrameLayout
    private lateinit var playButton: ImageView
    private var playing = true
    var mPlayStatus = PlayStatus.PLAY
    private lateinit var onPause: () -> Unit
    private lateinit var onPlay: () -> Unit
    private lateinit var onRestartPlay: () -> Unit
    private lateinit var onSeek: (Int) -> Unit
    private lateinit var onStartPlayAtTime: (Long) -> Unit
    /**
     * Last position the user dragged to, in seek bar units, which a click in PREVIEWATTIME passes
     * to onStartPlayAtTime.
     */
    private var playPosition: Long = 0
    enum class PlayStatus {
        PLAYFINISH, PREVIEWATTIME, PAUSE, PLAY
    }

    /**
     * Both constructors inflate the same layout and wire the seek bar and click listeners the same
     * way, so a change to one must go to the other.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(this.context, R.layout.layout_video_controll, this)
        playButton = findViewById(R.id.iv_pause_play)
        playButtonLayout = findViewById(R.id.fl_pause_play)
        totalTimeText = findViewById(R.id.tv_total_time)
        seekBar = findViewById(R.id.seekbar)
        seekBar.setOnSeekBarChangeListener(this)
        playButtonLayout.setOnClickListener(ControlClickListener(this))
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        println("====max" + seekBar?.max + "==========progress:===" + progress)
        seekBar?.let {
            // The label shows time left, max minus progress: with max 15000 and progress 3000 it
            // shows 12000 ms as 00:12.
            updateTimeText(it.max - progress)
        }
        // Only drags pause and seek, and the next click resumes from playPosition, while
        // setProgress calls arrive with fromUser false and only refresh the label.
        if (fromUser) {
            playPosition = progress.toLong()
            mPlayStatus = PlayStatus.PREVIEWATTIME
            playButton.setImageResource(R.drawable.ic_play)
            onPause()
            onSeek(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

    fun setMaxProgress(duration: Long) {
        Log.d("Video", "视频总时间:$duration")
        // The duration is truncated to Int, so the seek bar counts the same milliseconds the host
        // passes in.
        seekBar.max = duration.toInt()
    }

    @SuppressLint("SetTextI18n")
    private fun updateTimeText(timeMs: Int) {
        // Math.rint rounds to the nearest second, half to even, so 9400 ms gives 00:09 and 9600 ms
        // gives 00:10. The label is always built as 00:SS and never split into minutes, so 75000
        // ms shows 00:75.
        var timeSec = Math.rint(timeMs.toDouble() / 1000).toInt()
        if (timeSec > 9) {
            totalTimeText.text = "00:$timeSec"
        } else {
            totalTimeText.text = "00:0$timeSec"
        }
        
    }

    @SuppressLint("SetTextI18n")
    fun onPlaybackFinished() {
        // The label is set to zero and PLAYFINISH is stored so that the next click calls
        // onRestartPlay.
        playing = false
        totalTimeText.text = "00:00"
        mPlayStatus = PlayStatus.PLAYFINISH
        playButton.setImageResource(R.drawable.ic_play)
        onPause()
    }

    /**
     * onRePlay is stored as onRestartPlay, which a click in the PLAYFINISH state calls.
     */
    fun setCallbacks(onPause: () -> Unit,
                     onPlay: () -> Unit,
                     onSeek: (Int) -> Unit,
                     onRePlay: () -> Unit,
                     onStartPlayAtTime: (Long) -> Unit) {
        this.onPause = onPause
        this.onPlay = onPlay
        onRestartPlay = onRePlay
        this.onSeek = onSeek
        this.onStartPlayAtTime = onStartPlayAtTime
    }

    private class ControlClickListener(private val controller: SmallVideoController) : View.OnClickListener {
        /**
         * PLAY and PAUSE swap into each other, while PLAYFINISH and PREVIEWATTIME only set the
         * pause icon and call their callbacks, leaving mPlayStatus as it is.
         */
        override fun onClick(view: View) {
            when (controller.mPlayStatus) {
                PlayStatus.PLAY -> {
                    controller.playButton.setImageResource(R.drawable.ic_play)
                    controller.onPause()
                    controller.mPlayStatus = PlayStatus.PAUSE
                }
                PlayStatus.PAUSE -> {
                    controller.playButton.setImageResource(R.drawable.ic_pause)
                    controller.onPlay()
                    controller.mPlayStatus = PlayStatus.PLAY
                }
                PlayStatus.PLAYFINISH -> {
                    controller.playButton.setImageResource(R.drawable.ic_pause)
                    controller.onRestartPlay()
                }
                PlayStatus.PREVIEWATTIME -> {
                    controller.playButton.setImageResource(R.drawable.ic_pause)
                    controller.onStartPlayAtTime(controller.playPosition)
                }
            }
            controller.playing = !controller.playing //每次点击完 状态取反
        }

    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(this.context, R.layout.layout_video_controll, this)
        playButton = findViewById(R.id.iv_pause_play)
        playButtonLayout = findViewById(R.id.fl_pause_play)
        totalTimeText = findViewById(R.id.tv_total_time)
        seekBar = findViewById(R.id.seekbar)
        seekBar.setOnSeekBarChangeListener(this)
        playButtonLayout.setOnClickListener(ControlClickListener(this))

    }

    /**
     * The seek bar reports this to onProgressChanged with fromUser false, so it updates the label
     * without seeking.
     */
    fun setProgress(progress: Int) {
        seekBar.progress = progress
    }

}
