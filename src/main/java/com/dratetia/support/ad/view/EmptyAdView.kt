/*
 * Fills an ad slot without showing anything: it never reports a current ad, and startDisplay and
 * releaseAllResources do nothing.
 */
package com.dratetia.support.ad.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import com.dratetia.support.ad.data.AdData

/**
 * 空广告容器，不展示任何广告
 */
class EmptyAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0,
) : AdViewContainer(context, attrs, defStyleAttr) {

    override fun getCurrentAd(): AdData? =
        null

    override fun startDisplay() {
    }

    override fun releaseAllResources() {
    }
}
