package com.dratetia.support.ad.view.provider

import androidx.annotation.LayoutRes
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.view.AdViewContainer

/**
 * Shows one kind of ad in a single-ad view: says which ads it can show, the layout it inflates
 * into the view, and binds an ad to that layout.
 */
abstract class AdProvider {

    @get:LayoutRes
    abstract val layoutId: Int

    abstract fun canHandle(ad: AdData): Boolean

    abstract fun bind(container: AdViewContainer, ad: AdData)

    open fun onResume() {
    }

    open fun onPause() {
    }
}
