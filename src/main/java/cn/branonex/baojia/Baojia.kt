package cn.branonex.baojia

import cn.branonex.baojia.model.City
import com.dratetia.support.courier.AppConfig

/**
 * Kotlin callers' view of the quote module's globals (the same values as AppGlobals).
 */
object Baojia {

    @JvmStatic
    fun getAppConstant(): AppConfig = AppGlobals.getAppConstant()

    val city: City?
        get() = AppGlobals.city
}
