/*
 * Turns press-and-hold touches into speech recognition: pressing down asks for the record-audio
 * permission and then starts the recognizer, and lifting the finger stops it. The recognizer is
 * created on a posted message after construction or attach, released when the view detaches, and
 * rebuilt on reattach. All recognizer events pass through one listener, which updates the wave
 * view and status text and forwards text to the host's Callback. Partial results are stored by
 * their sn value, so each update carries the whole sentence recognised so far.
 */
package com.dratetia.support.clchelunhelper.reply

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratetia.support.clchelunhelper.R
import com.dratetia.support.clutils.utils.FileUtils
import com.dratetia.support.permission.PermissionHelper
import com.dratetia.support.permission.callback.PermissionCallback
import com.dratetia.support.permission.model.Permission
import com.dratetia.support.clchelunhelper.reply.RecognizerListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechRecognizer
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * 语音输入控件
 */
class ReplyVoiceView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {


    private lateinit var waveView: VoiceWaveView
    private lateinit var voiceText: TextView

    private var recognizer: SpeechRecognizer? = null

    private var callback: Callback? = null
    /**
     * Keyed by each result's sn, so a repeated sn replaces its earlier text. LinkedHashMap keeps
     * first-insertion order, so joining the values gives the segments in arrival order. The map is
     * cleared when each utterance begins.
     */
    private val resultMap: MutableMap<String?, String?> = LinkedHashMap()

    private val listener: RecognizerListener = object : RecognizerListener {
        override fun onResult(results: RecognizerResult, last: Boolean) {
            // Every callback sends the full concatenation, not just the new piece; e.g. sn 1 "你好"
            // then sn 2 "世界" deliver "你好" and then "你好世界". If the JSON cannot be parsed, sn stays
            // null and all such results share the null key.
            val text: String = parseResult(results.resultString)
            var sn: String? = null
            try {
                val resultJson = JSONObject(results.resultString)
                sn = resultJson.optString("sn")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            resultMap[sn] = text
            val sb = StringBuffer()
            for (key in resultMap.keys) {
                sb.append(resultMap[key])
            }
            callback?.onResult(sb.toString(), last)
        }

        // Dropping earlier segments here stops the previous utterance from prefixing the new text.
        override fun onBeginOfSpeech() {
            resultMap.clear()
            waveView.setStatus(true)
            callback?.onStart()
            voiceText.text = "识别中"
        }

        override fun onEndOfSpeech() {
            waveView.setStatus(false)
            voiceText.text = "按住说话"
            callback?.onEnd()
        }

        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {}

        override fun onError(error: SpeechError) {
            callback?.onError(error.errorDescription)
        }

        // The raw volume is passed on, and the wave view converts it to a size.
        override fun onVolumeChanged(volumn: Int, data: ByteArray) {
            waveView.setVolume(volumn)
        }
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    interface Callback {
        fun onResult(result: String, last: Boolean)
        fun onEnd()
        fun onStart()
        fun onError(error: String)
    }

    init {

        // createRecognizer ignores repeated calls, so posting from both here and
        // onAttachedToWindow still yields a single recognizer.
        post { createRecognizer() }
        View.inflate(context, R.layout.ch_reply_voice_view, this)
        waveView = findViewById(R.id.voiceWave)
        voiceText = findViewById(R.id.tvVoice)
    }

    private fun createRecognizer() {
        if (recognizer != null) return
        recognizer = SpeechRecognizer.createRecognizer(context, null)
        configureParams()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        post { createRecognizer() }
    }

    /**
     * While detached the recognizer is null; onAttachedToWindow posts the creation of a fresh one.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        recognizer?.cancel()
        recognizer?.destroy()
        recognizer = null
    }

    /**
     * Returning true consumes the gesture, so ACTION_UP still arrives after ACTION_DOWN; other
     * actions such as MOVE are ignored.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> toggleRecording()
            MotionEvent.ACTION_UP -> stopRecording()
        }
        return true
    }


    /**
     * A press while already listening stops listening instead. Otherwise listening starts only
     * after RECORD_AUDIO is granted; denial, cancel and partial grant do nothing.
     */
    private fun toggleRecording() {
        if (recognizer?.isListening() == true) {
            recognizer?.stopListening()
            waveView.setStatus(false)
        } else {

            PermissionHelper.requestPermissions(context, arrayOf(Manifest.permission.RECORD_AUDIO), object : PermissionCallback {
                override fun onDenied(deniedList: MutableList<Permission>) {
                }

                override fun onCancel() {
                }

                override fun onPartialGranted(grantedList: MutableList<Permission>) {
                }

                override fun onGranted(grantedList: MutableList<Permission>) {
                    recognizer?.startListening(listener)
                }
            })

        }
    }

    /**
     * Runs right after each recognizer is created, so every instance gets the same setup: cloud
     * engine, JSON results for parseResult, Mandarin Chinese, 60000 for vad_bos, vad_eos and
     * speech_timeout, and a wav copy at msc/iat.wav under the app storage directory.
     */
    private fun configureParams() {
        recognizer?.setParameter("params", null)
        recognizer?.setParameter("engine_type", "cloud")

        recognizer?.setParameter("result_type", "json")

        recognizer?.setParameter("language", "zh_cn")
        recognizer?.setParameter("accent", "mandarin")
        recognizer?.setParameter("vad_bos", "60000")
        recognizer?.setParameter("vad_eos", "60000")
        recognizer?.setParameter("speech_timeout", "60000")
        recognizer?.setParameter("asr_ptt", "1")
        //设置音频保存路径，若不需要保存音频到本地，注释该行代码

        recognizer?.setParameter("audio_format", "wav")
        recognizer?.setParameter("asr_audio_path", FileUtils.getStorageDir(context).toString() + "/msc/iat.wav")
    }

    /**
     * Expects a ws array whose entries each hold a cw array, and appends the first candidate's w
     * from each entry; e.g. ws [{cw:[{w:"你"}]},{cw:[{w:"好"}]}] gives "你好". A parse error stops the
     * loop and returns whatever was gathered so far, which may be empty.
     */
    private fun parseResult(json: String): String {
        val ret = StringBuffer()
        try {
            val tokener = JSONTokener(json)
            val joResult = JSONObject(tokener)
            val words = joResult.getJSONArray("ws")
            for (i in 0 until words.length()) {
                // 转写结果词，默认使用第一个结果
                val items = words.getJSONObject(i)
                val weds = items.getJSONArray("cw")
                val obj = weds.getJSONObject(0)
                val `val` = obj.getString("w")
                ret.append(`val`)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ret.toString()
    }

    /**
     * Runs on every finger lift, whether or not listening was active, and resets the wave and
     * label. onEndOfSpeech can also call onEnd for the same utterance.
     */
    private fun stopRecording() {
        if (recognizer?.isListening() == true) {
            recognizer?.stopListening()
        }
        waveView.setStatus(false)
        voiceText.text = "按住说话"
        callback?.onEnd()
    }
}
