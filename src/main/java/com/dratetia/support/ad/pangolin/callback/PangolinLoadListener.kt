package com.dratetia.support.ad.pangolin.callback

/**
 * The answer of a Pangle ad request of ads of type T; [onError] is the SDK's error (no ad is
 * 20001).
 */
interface PangolinLoadListener<T> {
    fun onError(code: Int, message: String?) {
    }
}
