/*
 * Reads a video file's metadata through the Tencent UGC reader and publishes it through LiveData,
 * or publishes null when reading throws.
 */
package com.branonex.libries.topic.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tencent.ugc.TXVideoEditConstants
import com.tencent.ugc.TXVideoInfoReader

class PreVideoViewModel : ViewModel() {

    private val videoInfo = MutableLiveData<TXVideoEditConstants.TXVideoInfo?>()

    fun loadVideoInfo(mVideoPath: String) {
        // The read runs synchronously and the result is stored with setValue, so this must be
        // called on the main thread.
        videoInfo.value = runCatching {
            TXVideoInfoReader.getInstance().getVideoFileInfo(mVideoPath)
        }.getOrNull()
    }

    fun getVideoInfo(): MutableLiveData<TXVideoEditConstants.TXVideoInfo?> {
        return videoInfo
    }
}
