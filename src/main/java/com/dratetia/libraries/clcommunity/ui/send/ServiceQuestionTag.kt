/*
 * Keeps the local tag cache fresh in the background. Each start request posts message 1 to the
 * handler, which decides whether a fetch is due. A successful fetch copies the returned list and
 * posts message 2, which saves the list on a new thread. The loading flag is shared across these
 * steps and is cleared on every path that ends a fetch: after the save, on an empty response, and
 * on failure.
 */
package com.dratetia.libraries.clcommunity.ui.send

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Message
import com.dratetia.libraries.clcommunity.CommunityApp
import com.dratetia.libraries.clcommunity.api.CommunityApi
import com.dratetia.libraries.clcommunity.model.tag.TagListResponse
import com.dratetia.libraries.clcommunity.utils.storage.prefs.SettingsStore
import com.dratetia.support.cldata.CLData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ServiceQuestionTag : Service() {

    /**
     * This flag is written on the handler's thread and on the save thread, so it is volatile to
     * keep reads current across both.
     */
    @Volatile
    private var loading = false
    /**
     * Assigned in fetchTags before message 2 is sent, and read only by the save that message
     * triggers.
     */
    private lateinit var mListBeen: ArrayList<TagListResponse.TagListData.TagItem>
    private lateinit var mApiDratetiaBranonexCn: CommunityApi

    val handler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == 1) {
                // 是否过了6小时没有拉取数据
                val curTime = System.currentTimeMillis() / 1000
                // A fetch is due when at least 21600 seconds have passed since the last fetch and
                // the stored server update time is not ahead of now, or when the cache is empty.
                // For example, a last fetch at 1000 and now at 22600 gives exactly 21600, so it
                // fetches.
                if ((curTime - SettingsStore.getLastFetchTime(this@ServiceQuestionTag) >= 60 * 60 * 6 && curTime - SettingsStore.getServerUpdateTime(this@ServiceQuestionTag) >= 0) || CommunityApp.tagCache().loadTags().isEmpty()) {
                    loading = true
                    fetchTags()
                }
            } else if (msg.what == 2) {
                // 在子线程中保存拉取到的标签
                Thread(object : Runnable {
                    override fun run() {
                        CommunityApp.tagCache().saveTags(mListBeen)
                        loading = false
                    }
                }).start()
            }
            return true
        }
    })

    override fun onCreate() {
        super.onCreate()
        mApiDratetiaBranonexCn = CLData.create(CommunityApi::class.java)
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!loading) {
            handler.sendEmptyMessage(1)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun fetchTags() {
        // The stored server update time is sent with the request. On success, both stored times
        // are refreshed before the list is passed to the save step.
        mApiDratetiaBranonexCn.getTagList(SettingsStore.getServerUpdateTime(this)).enqueue(object : Callback<TagListResponse> {
            override fun onResponse(call: Call<TagListResponse>, response: Response<TagListResponse>) {
                val tagListResponse = response.body()
                if (tagListResponse != null) {
                    val data = tagListResponse.data
                    if (data != null) {
                        val listBeen = data.list
                        if (listBeen != null) {
                            SettingsStore.setLastFetchTime(this@ServiceQuestionTag, System.currentTimeMillis() / 1000)
                            tagListResponse.data?.let { SettingsStore.setServerUpdateTime(this@ServiceQuestionTag, it.server_updatetime) }
                            mListBeen = ArrayList()
                            mListBeen.addAll(listBeen)
                            handler.sendEmptyMessage(2)
                            return
                        }
                    }
                }
                // Reached when the body, data or list is null, so no times are stored and a later
                // start can try again.
                loading = false
            }

            override fun onFailure(call: Call<TagListResponse>, t: Throwable) {
                loading = false
            }
        })
    }

    companion object
}
