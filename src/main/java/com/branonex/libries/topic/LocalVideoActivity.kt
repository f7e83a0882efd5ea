package com.branonex.libries.topic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

/**
 * The phone's videos, for the upload a scanned code asks for (qrcode/uploadvideo/<session>): a tap
 * on one uploads it under that session through TopicUploader and closes the list.
 */
class LocalVideoActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, uploadBySelf: Boolean, sessionId: String) {
            context.startActivity(Intent(context, LocalVideoActivity::class.java)
                .putExtra("uploadBySelf", uploadBySelf)
                .putExtra("sessionId", sessionId))
        }
    }

    private val sessionId by lazy { intent.getStringExtra("sessionId") ?: "" }
    private var uploading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "视频列表"
        val videos = loadVideos()
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, videos.map { it.first })
        list.setOnItemClickListener { _, _, position, _ -> upload(videos[position].second) }
        setContentView(list)
        if (videos.isEmpty()) {
            Toast.makeText(this, "没有找到视频", Toast.LENGTH_SHORT).show()
        }
    }

    /** The external videos as (title, path), newest first. */
    private fun loadVideos(): List<Pair<String, String>> {
        val videos = ArrayList<Pair<String, String>>()
        try {
            contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA),
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")?.use { cursor ->
                while (cursor.moveToNext()) {
                    val path = cursor.getString(1) ?: continue
                    videos.add(Pair(cursor.getString(0) ?: path, path))
                }
            }
        } catch (e: SecurityException) {
            // without the storage permission the list stays empty
        }
        return videos
    }

    private fun upload(path: String) {
        if (uploading) {
            return
        }
        uploading = true
        Toast.makeText(this, "上传中..", Toast.LENGTH_SHORT).show()
        TopicUploader().uploadVideo(path, sessionId, object : TopicUploader.UploadCallback {
            override fun onSuccess() {
                Toast.makeText(this@LocalVideoActivity, "上传成功", Toast.LENGTH_SHORT).show()
                finish()
            }

            override fun onFailure(message: String) {
                uploading = false
                Toast.makeText(this@LocalVideoActivity, message, Toast.LENGTH_SHORT).show()
            }
        }, null)
    }
}
