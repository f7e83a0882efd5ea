/*
 * Caches the user's labels as JSON in SharedPreferences and refreshes them from the server. The
 * labels getter ignores its backing field and parses the stored JSON on every read, while the
 * setter persists each value it is given. The two fetch methods send the same request. One only
 * updates the cache; the other also opens UserLabelActivity for a non-empty list and shows a toast
 * on network failure.
 */
package cn.branonex.dratetia.ui.profile.utils

import android.content.Context
import android.content.Intent
import android.widget.Toast
import cn.branonex.dratetia.api.UserApi
import cn.branonex.dratetia.app.AppInitializer
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.dratetia.model.profile.UserLabel
import cn.branonex.dratetia.ui.profile.UserLabelActivity
import com.dratetia.support.cldata.DataFactory
import cn.branonex.baojia.utils.GsonHelper
import com.google.gson.reflect.TypeToken
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object UserLabelManager {
    // Reads always come from SharedPreferences; writes are persisted there as well
    var labels: List<UserLabel>? = null
        get() = loadLabels()
        set(value) {
            field = value
            saveLabels(value)
        }

    private fun saveLabels(labels: List<UserLabel>?) {
        val pref = AppInitializer.getContext().getSharedPreferences("label_prefs", Context.MODE_PRIVATE)
        with(pref.edit()) {
            if (labels != null) {
                putString("label_key", GsonHelper.getGsonInstance().toJson(labels))
            } else {
                // A null string removes the key, so the next load finds nothing and returns null.
                putString("label_key", null)
            }
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so an immediate read already sees the new value.
            apply()
        }
    }

    private fun loadLabels(): List<UserLabel>? {
        val pref = AppInitializer.getContext().getSharedPreferences("label_prefs", Context.MODE_PRIVATE)
        val json = pref.getString("label_key", "")

        return if (json != null && json.isNotEmpty()) {
            // The TypeToken subclass keeps the generic List<UserLabel> type, so Gson builds
            // UserLabel elements instead of generic maps.
            GsonHelper.getGsonInstance().fromJson(json, UserLabelListToken().type)
        } else null
    }

    fun fetchLabelsSilently() {
        DataFactory.create(UserApi::class.java).getUserClassify().enqueue(LabelFetchCallback())
    }

    fun fetchLabelsAndOpen() {
        DataFactory.create(UserApi::class.java).getUserClassify().enqueue(LabelFetchOpenCallback())
    }

    private class LabelFetchCallback : Callback<JsonGlobalResult<List<UserLabel>>> {
        override fun onResponse(call: Call<JsonGlobalResult<List<UserLabel>>>, response: Response<JsonGlobalResult<List<UserLabel>>>) {
            if (response.isSuccessful) {
                val body = response.body() as? JsonGlobalResult<*>
                // Only result code 1 counts as success; any other code, or data that is not a
                // list, leaves the cache unchanged.
                val resultList = (body?.takeIf { it.code == 1 }?.data) as? List<*>

                if (resultList != null) {
                    UserLabelManager.labels = resultList as List<UserLabel>
                }
            }
        }

        /**
         * On failure the cached labels stay as they were.
         */
        override fun onFailure(call: Call<JsonGlobalResult<List<UserLabel>>>, t: Throwable) {}
    }

    private class LabelFetchOpenCallback : Callback<JsonGlobalResult<List<UserLabel>>> {
        override fun onResponse(call: Call<JsonGlobalResult<List<UserLabel>>>, response: Response<JsonGlobalResult<List<UserLabel>>>) {
            if (response.isSuccessful) {
                val body = response.body() as? JsonGlobalResult<*>
                val resultList = (body?.takeIf { it.code == 1 }?.data) as? List<*>

                if (resultList != null) {
                    // An empty list is neither stored nor shown, so the activity does not open.
                    val labels = resultList.takeIf { it.isNotEmpty() } as List<UserLabel>?
                    labels?.also {
                        UserLabelManager.labels = it

                        val intent = Intent(AppInitializer.getContext(), UserLabelActivity::class.java)
                        // The start goes through the application context rather than an activity,
                        // which requires FLAG_ACTIVITY_NEW_TASK.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        AppInitializer.getContext().startActivity(intent)
                    }
                }
            }
        }

        override fun onFailure(call: Call<JsonGlobalResult<List<UserLabel>>>, t: Throwable) {
            // Only transport failures show this toast; an unsuccessful HTTP status or a result
            // code other than 1 ends silently.
            Toast.makeText(AppInitializer.getContext(), "网络请求失败", Toast.LENGTH_SHORT).show()
        }
    }

    private class UserLabelListToken : TypeToken<List<UserLabel>>()
}
