/*
 * Lists the videos in MediaStore's external table, one row of title and length each. A tap either
 * returns the file path under "path" with RESULT_OK, or, when started with uploadBySelf true,
 * uploads the file through TopicUploader for the given session id behind a loading dialog. A
 * successful upload closes the screen; a failed one leaves it open showing the message.
 */
package com.branonex.libries.topic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.dratetia.libraries.clui.tips.dialog.TipDialog

/**
 * Lists the videos on the device. With uploadBySelf (a scanned upload code) the tapped video is
 * uploaded here for that code's session and the screen closes once it is in; otherwise its path goes
 * back to the caller under "path".
 */
class LocalVideoActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, uploadBySelf: Boolean, sessionId: String) {
            val intent = Intent(context, LocalVideoActivity::class.java).apply {
                putExtra("uploadBySelf", uploadBySelf)
                putExtra("sessionId", sessionId)
            }
            context.startActivity(intent)
        }
    }

    private class LocalVideo(val title: String, val path: String, val duration: Long) {
        /**
         * The length is shown as minutes:seconds from milliseconds; for example, 125000 ms gives
         * 125000/60000 = 2 and 125000/1000 % 60 = 5, so "2:05"; minutes are not padded or split
         * into hours.
         */
        override fun toString(): String = "$title  ${duration / 60000}:${String.format("%02d", duration / 1000 % 60)}"
    }

    private val helper by lazy { TopicUploader() }
    private val loadingDialog by lazy { TipDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "视频列表"
        val listView = ListView(this)
        // The query runs on the main thread inside onCreate, so the list is complete before it is
        // shown.
        val videos = loadVideos()
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, videos)
        listView.setOnItemClickListener { _, _, position, _ -> onVideoChosen(videos[position]) }
        setContentView(listView)
    }

    private fun onVideoChosen(video: LocalVideo) {
        if (!intent.getBooleanExtra("uploadBySelf", false)) {
            setResult(Activity.RESULT_OK, Intent().putExtra("path", video.path))
            finish()
            return
        }
        loadingDialog.showLoading("正在上传")
        // A missing sessionId is sent as an empty string.
        helper.uploadVideo(video.path, intent.getStringExtra("sessionId") ?: "", object : TopicUploader.UploadCallback {
            override fun onSuccess() {
                loadingDialog.showSuccess("")
                finish()
            }

            override fun onFailure(message: String) {
                // The screen stays open with the message shown, and another row can be tapped.
                loadingDialog.showFailure(message)
            }
        }, null)
    }

    private fun loadVideos(): List<LocalVideo> {
        val videos = ArrayList<LocalVideo>()
        try {
            contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)?.use { cursor ->
                while (cursor.moveToNext()) {
                    // Rows with no DATA path are skipped, and a missing title falls back to the
                    // path.
                    val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)) ?: continue
                    videos.add(LocalVideo(
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)) ?: path,
                        path,
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))))
                }
            }
        } catch (e: RuntimeException) {
            // A RuntimeException from the query, such as a missing column or denied storage
            // access, is logged, and the rows read so far are still returned.
            e.printStackTrace()
        }
        return videos
    }
}
