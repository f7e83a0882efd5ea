package com.dratetia.support.ad.pangolin.callback

import com.bykv.vk.openvk.TTSphObject

/**
 * The answer of a Pangle splash ad request: the ads loaded, by code id (empty when the SDK has
 * none or timed out).
 */
interface PangolinSplashLoadListener : PangolinLoadListener<TTSphObject> {
    fun onSplashAdLoaded(ads: Map<String, TTSphObject>)
}
