package com.dratetia.support.ad.pangolin.callback

import com.bykv.vk.openvk.TTNtExpressObject

/**
 * The answer of a Pangle express (template) ad request: the ads loaded, by code id (empty when the
 * SDK has none).
 */
interface CommonBinder : PangolinLoadListener<TTNtExpressObject> {
    fun onExpressAdsLoaded(ads: Map<String, TTNtExpressObject>)
}
