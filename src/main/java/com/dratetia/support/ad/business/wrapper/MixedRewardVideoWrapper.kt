/*
 * Shows a reward video in two steps: first load the id through a lazily created play wrapper,
 * then, once the zone reports ready, play that same id. Play events are translated back to the
 * caller's RewardVideoCallback, and load errors pass their code straight through.
 */
package com.dratetia.support.ad.business.wrapper

import android.app.Activity
import com.dratetia.support.ad.business.listener.PlayWrapperListener
import com.dratetia.support.ad.business.listener.RewardVideoCallback
import com.dratetia.support.ad.business.listener.RewardVideoEventCallback

class MixedRewardVideoWrapper(private val activity: Activity) {

    /**
     * Created on first use without locking, so it must only be touched from one thread.
     */
    private val videoWrapper: MixedRewardVideoPlayWrapper by lazy(LazyThreadSafetyMode.NONE) {
        MixedRewardVideoPlayWrapper(activity)
    }

    fun showRewardVideo(id: String, listener: RewardVideoCallback) {
        videoWrapper.load(id, object : PlayWrapperListener {
            override fun onError(code: Int) {
                listener.onError(code)
            }

            // The reported zoneId is ignored; playback uses the id originally requested.
            override fun onZoneReady(zoneId: String) {
                playVideo(id, listener)
            }
        })
    }

    private fun playVideo(id: String, listener: RewardVideoCallback) {
        videoWrapper.play(id, RewardCallbackAdapter(listener))
    }

    class RewardCallbackAdapter(private val callback: RewardVideoCallback) :
        RewardVideoEventCallback {
        override fun onStart() {
            callback.onError(3)
        }

        override fun onClose() {
            callback.onClose()
        }

        override fun complete() {
            callback.complete()
        }

        /**
         * The success event is forwarded under the callback's onSuccess name.
         */
        override fun success() {
            callback.onSuccess()
        }
    }
}
