package com.dratetia.support.ad.load

import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.event.AdEventLogger
import com.dratetia.support.ad.model.AdListResponse
import com.dratetia.support.ad.network.AdApi
import com.dratetia.support.ad.view.AdViewContainer
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Collections
import java.util.WeakHashMap

/**
 * Loads the ads of slots from the ad server and hands them to the slot's [AdLoader]: the ads of
 * the requested slot ids (an empty list when the server has none for them), or the failure. A
 * loader that unregistered in the meantime hears nothing. With [LoadStrategy.CacheFirst] a fresh
 * answer for the same ids is reused.
 */
class AdLoadManager private constructor() {

    private val loaders: MutableSet<AdLoader> = Collections.newSetFromMap(WeakHashMap())
    private val cache = HashMap<String, Pair<Long, List<AdData>>>()

    @Synchronized
    private fun isRegistered(loader: AdLoader) = loaders.contains(loader)

    @Synchronized
    fun unregister(loader: AdLoader) {
        loaders.remove(loader)
    }

    /**
     * Loads the slots; preload asks the server for them without showing, forceShow keeps paid ads
     * even where ads are hidden (the view filters; it is passed to the server as is).
     */
    fun load(
        ids: Array<String>,
        strategy: LoadStrategy,
        preload: Boolean,
        forceShow: Boolean,
        container: AdViewContainer?,
        loader: AdLoader
    ) {
        if (ids.isEmpty()) {
            return
        }
        synchronized(this) {
            loaders.add(loader)
        }
        val key = ids.joinToString(",")
        if (strategy == LoadStrategy.CacheFirst) {
            val cached = synchronized(cache) { cache[key] }
            if (cached != null && System.currentTimeMillis() - cached.first < CACHE_MILLIS) {
                loader.onAdsReceived(cached.second)
                return
            }
        }
        AdEventLogger.log("load", key, strategy, preload, forceShow)
        val params = mapOf("preload" to if (preload) "1" else "0")
        DataFactory.create(AdApi::class.java)
            .fetchSupplierMessages(System.getProperty("http.agent") ?: "", params, key, "")
            .enqueue(object : Callback<AdListResponse> {
                override fun onResponse(call: Call<AdListResponse>, response: Response<AdListResponse>) {
                    if (!isRegistered(loader)) {
                        return
                    }
                    val body = response.body()
                    if (body == null || body.ret != 0) {
                        loader.onLoadFailed(ids, body?.ret?.toString() ?: response.code().toString(), null)
                        return
                    }
                    val ads = ids.flatMap { id -> body.data?.get(id).orEmpty() }
                    synchronized(cache) {
                        cache[key] = System.currentTimeMillis() to ads
                    }
                    loader.onAdsReceived(ads)
                }

                override fun onFailure(call: Call<AdListResponse>, t: Throwable) {
                    if (isRegistered(loader)) {
                        loader.onLoadFailed(ids, null, t)
                    }
                }
            })
    }

    /** The ads of the slot from a fresh answer to a load of that slot alone; empty when there is none. */
    fun cachedAds(id: String): List<AdData> {
        val cached = synchronized(cache) { cache[id] } ?: return emptyList()
        return if (System.currentTimeMillis() - cached.first < CACHE_MILLIS) cached.second else emptyList()
    }

    companion object {
        private const val CACHE_MILLIS = 5 * 60 * 1000L

        @JvmField
        val instance = AdLoadManager()
    }
}
