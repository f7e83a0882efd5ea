/*
 * Stores the ad-free expiry time in a private preferences file. The file is looked up again from
 * the application context held by Courier on every access to prefs.
 */
package cn.branonex.clbussinesscommon.misc

import android.content.Context
import android.content.SharedPreferences
import com.dratetia.support.courier.Courier

internal object CloseableAdPrefs {

    private val prefs: SharedPreferences
        get() {
            return Courier.getInstance()
                .appConstant
                .application
                .getSharedPreferences("CLBusinessCommon.closeableAd", Context.MODE_PRIVATE)
        }

    fun setAdFreeExpireTime(expireTime: Long) {
        // apply() updates memory at once and writes to disk in the background.
        prefs.edit().putLong("adFreeExpireTime", expireTime).apply()
    }
}
