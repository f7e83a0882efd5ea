package com.dratetia.support.ad.core

import android.app.Application
import android.content.Context

/**
 * The ad module's set-up: the application, and the checks that say whether paid ads are to be
 * hidden (e.g. for members). Set once with [init] when the app starts.
 */
class AdContext private constructor() {

    lateinit var application: Application
        private set

    val context: Context
        get() = application

    private var hideAds: () -> Boolean = { false }

    fun init(application: Application, hideAds: () -> Boolean = { false }) {
        this.application = application
        this.hideAds = hideAds
    }

    fun isInitialized() = ::application.isInitialized

    /** The check whether paid ads are hidden now. */
    fun hideAdsCheck(): () -> Boolean = hideAds

    fun filterAdChecker(): () -> Boolean = hideAds

    companion object {
        @JvmField
        val instance = AdContext()

        @JvmStatic
        fun getInstance(): AdContext = instance
    }
}
