package com.dratetia.support.ad.business

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.dratetia.support.ad.view.AdStateListener
import com.dratetia.support.ad.view.SingleAdView

/**
 * A single-ad slot inside a list: it loads for a list item, reporting to the row's listener, and
 * knows the kind of providers the row uses.
 */
class MixedSingleAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : SingleAdView(context, attrs, defStyleAttr) {

    /** The ad type code the row's providers show. */
    var typeProviders: Int = 0

    /** Loads the ids for the list item while the owner's screen lives. */
    fun loadAd(owner: LifecycleOwner, ids: Array<String>, item: Any?, adapter: Any?, listener: AdStateListener?) {
        stateListener = listener
        if (ids.isNotEmpty()) {
            this.ids = ids
        }
        loadAd(owner)
    }

    fun loadAd(fragment: Fragment, ids: Array<String>, item: Any?, adapter: Any?, listener: AdStateListener?) =
        loadAd(fragment as LifecycleOwner, ids, item, adapter, listener)
}
