/*
 * Hosts a vertical draw-video ad: the init block inflates clad_pangolin_draw_video_view straight
 * into this container. getCurrentAd reports the bound PangolinAdData, or null while mAdData is
 * still unassigned, because reading a lateinit before assignment throws. The resume and pause
 * lifecycle hooks do nothing here.
 */
package com.dratetia.support.ad.pangolin.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.AttrRes
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.lifecycle.AdLifecycleListener
import com.dratetia.support.ad.pangolin.R
import com.dratetia.support.ad.pangolin.data.PangolinAdData
import com.dratetia.support.ad.view.AdViewContainer

/**
 * 穿山甲信息流竖版视频广告渲染器
 */
class PangolinDrawVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : AdViewContainer(context, attrs, defStyleAttr), AdLifecycleListener {

    private lateinit var mAdData: PangolinAdData

    init {
        LayoutInflater.from(context).inflate(R.layout.clad_pangolin_draw_video_view, this)
    }

    override fun getCurrentAd(): AdData? {
        return if (::mAdData.isInitialized) mAdData else null
    }

    override fun onResume() {}

    override fun onPause() {}
}
