/*
 * Test screen that shows a camera preview through the Tencent UGC recorder singleton, fetched with
 * getInstance each time. onCreate finds previewView before onStart uses it. The preview starts on
 * every onStart and stops in onStop, so it runs only while the screen is visible. onDestroy stops
 * the preview again and releases the recorder.
 */
package com.branonex.libries.topic.widget

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.branonex.libries.send.R
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.ugc.TXRecordCommon
import com.tencent.ugc.TXUGCRecord

class Test1Activity : AppCompatActivity() {
    private lateinit var previewView: TXCloudVideoView
    private fun startPreview() {
        val ugcRecord = TXUGCRecord.getInstance(this)
        // Front camera, touch focus off, and limits of 5 and 60 seconds given in milliseconds.
        val simpleConfig = TXRecordCommon.TXUGCSimpleConfig().apply {
            videoQuality = 2
            isFront = true
            minDuration = 5 * 1000
            maxDuration = 60 * 1000
            touchFocus = false
        }
        ugcRecord.startCameraSimplePreview(simpleConfig, previewView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test1)
        previewView = findViewById<View>(R.id.tv) as TXCloudVideoView
    }

    override fun onDestroy() {
        super.onDestroy()
        TXUGCRecord.getInstance(this).stopCameraPreview()
        TXUGCRecord.getInstance(this).release()
    }

    override fun onStart() {
        super.onStart()
        startPreview()
    }

    override fun onStop() {
        // The preview is stopped before super.onStop.
        TXUGCRecord.getInstance(this).stopCameraPreview()
        super.onStop()
    }


}
