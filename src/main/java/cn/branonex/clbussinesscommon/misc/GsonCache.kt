/*
 * Saves any object as a Gson JSON string under a key in one private preferences table, and loads
 * it back into a given class. Neither direction throws: failures leave the table unchanged or give
 * null.
 */
package cn.branonex.clbussinesscommon.misc

import android.content.Context
import com.google.gson.Gson

class GsonCache(private val context: Context) {

    private val tableName: String = "clbc_cache_table"

    fun <T> save(key: String, o: T) {
        val name = context.getSharedPreferences(tableName, Context.MODE_PRIVATE)
        try {
            // A fresh Gson is built on every call; a serialization error is printed and any
            // earlier value under the key is kept.
            val toJson = Gson().toJson(o)
            name.edit().putString(key, toJson).apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun <T> load(key: String, classOf: Class<T>): T? {
        val name = context.getSharedPreferences(tableName, Context.MODE_PRIVATE)
        val string = name.getString(key, "")
        // A missing key and a stored empty string both come back as null.
        if (string.isNullOrEmpty()) {
            return null
        }
        try {
            // JSON that does not fit classOf is caught here, so the caller gets null instead of an
            // exception.
            return Gson().fromJson<T>(string, classOf)
        } catch (e: Exception) {
        }
        return null
    }
}
