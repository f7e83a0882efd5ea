/*
 * Rotates through AdNames.primaryAdIds by keeping the next position in private shared preferences
 * opened on the application context. Each nextAd call returns one id and stores the following
 * position.
 */
package cn.branonex.dratetia.utils.prefs

import android.content.Context
import cn.branonex.dratetia.app.CustomApplication
import cn.branonex.dratetia.ui.ad.AdNames

class AdPreferences {

    companion object {
        private const val prefsName = "dratetia_ad_pre_name"
        private const val adKey = "dratetia_ad_pre_me_ad"

        fun saveAdIndex(index: Int) {
            val sharedPreferences = resolveContext(null).getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            sharedPreferences.edit().apply {
                putInt(adKey, index)
                apply()
            }
        }

        fun getSavedIndex(): Int {
            val sharedPreferences = resolveContext(null).getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            return sharedPreferences.getInt(adKey, 0)
        }

        fun nextAd(): String? {
            val adNameList = AdNames.primaryAdIds
            if (adNameList.isEmpty()) {
                return null
            }
            var index = getSavedIndex()
            // A stored value past the end, or zero or below, restarts at 0. With three ids, a
            // stored 3 returns index 0 and stores 1.
            if (index <= 0 || index >= adNameList.size) {
                index = 0
            }

            saveAdIndex(index + 1)
            return adNameList[index]
        }

        /**
         * Falls back to the application context. The !! throws if that is also null.
         */
        private fun resolveContext(context: Context?): Context = (context ?: CustomApplication.getAppContext())!!
    }
}
