/*
 * Persists and reads the user's chosen city in one private SharedPreferences file,
 * "prefs_newenergycar_mycity", through static companion functions callable from Java. The save
 * functions write through the KTX edit block, which applies the changes. The getters fall back to
 * code "010" and name "北京" when nothing is stored.
 */
package cn.branonex.baojia.utils.city

import android.content.Context
import androidx.core.content.edit

/**
 * 城市选择持久化管理工具类
 */
class CityPrefs {
    companion object {
        @JvmStatic
        fun saveCity(context: Context, cityCode: String?, cityName: String?) {
            val ctx = ensureContext(context)

            ctx.getSharedPreferences("prefs_newenergycar_mycity", Context.MODE_PRIVATE)
                .edit {
                    putBoolean("is_selected", true)
                    // Saving a city also sets "is_selected" to true; a null code or name is passed
                    // straight to putString.
                    putString("city_code", cityCode)
                    putString("city_name", cityName)
                }
        }

        @JvmStatic
        fun getCityCode(context: Context): String {
            val ctx = ensureContext(context)

            return ctx.getSharedPreferences("prefs_newenergycar_mycity", Context.MODE_PRIVATE)
                .getString("city_code", "010")
                ?: "010"
        }

        @JvmStatic
        fun getCityName(context: Context): String {
            val ctx = ensureContext(context)

            return ctx.getSharedPreferences("prefs_newenergycar_mycity", Context.MODE_PRIVATE)
                .getString("city_name", "北京")
                ?: "北京"
        }

        @JvmStatic
        fun markFirstShown(context: Context) {
            val ctx = ensureContext(context)

            ctx.getSharedPreferences("prefs_newenergycar_mycity", Context.MODE_PRIVATE)
                .edit {
                    // Stores false, not true, under "first_show".
                    putBoolean("first_show", false)
                }
        }

        @JvmStatic
        fun saveCityDataUptime(context: Context, uptime: String?) {
            val ctx = ensureContext(context)

            ctx.getSharedPreferences("prefs_newenergycar_mycity", Context.MODE_PRIVATE)
                .edit {
                    putString("city_data_uptime", uptime)
                }
        }

        /**
         * Returns the given context unchanged; every function passes its context through here
         * before opening the preferences.
         */
        private fun ensureContext(context: Context): Context {
            return context
        }
    }
}
