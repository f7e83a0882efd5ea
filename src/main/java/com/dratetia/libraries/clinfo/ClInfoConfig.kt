package com.dratetia.libraries.clinfo

import android.content.Context
import com.dratetia.support.courier.CourierManager

/** The information library's settings: the application context, as the courier was given it at start. */
object ClInfoConfig {

    @JvmStatic
    val appContext: Context
        get() = CourierManager.getInstance().config.appContext

    @JvmStatic
    val context: Context
        get() = appContext
}
