/*
 * Fetches a car's dealer list for a city and keeps the last response body, which loadCachedDealers
 * hands back synchronously. One lazily created instance is shared.
 */
package cn.branonex.baojia.dealer

import cn.branonex.baojia.api.BaojiaService
import cn.branonex.baojia.model.JsonDealerAllList

import retrofit2.Call
import retrofit2.Response

class DealerRepository {

    private var cachedDealers: JsonDealerAllList? = null

    fun loadCachedDealers(callback: DealerRepository.Callback<JsonDealerAllList>) {
        callback.onResult(cachedDealers)
    }

    fun clearCache(){
        cachedDealers = null
    }

    fun fetchDealers(carId: String, cityId: String, callback: DealerRepository.Callback<JsonDealerAllList>) {
        val api = com.dratetia.support.cldata.DataFactory.a(BaojiaService::class.java)
        api.getDealerAllList(carId, cityId).enqueue(object : retrofit2.Callback<JsonDealerAllList> {
            override fun onFailure(call: Call<JsonDealerAllList>?, e: Throwable?) {
                callback.onResult(null)
            }

            // The callback sees the body before it is cached. A null body replaces the cache,
            // while a failure leaves the cache untouched.
            override fun onResponse(call: Call<JsonDealerAllList>?, response: Response<JsonDealerAllList>?) {
                callback.onResult(response?.body())
                cachedDealers = response?.body()
            }

        })
    }

    interface Callback<T> {
        fun onResult(data: T?)
    }

    companion object {

        /**
         * Kotlin's default lazy is synchronized, so concurrent first accesses get the same
         * instance.
         */
        val instance: DealerRepository by lazy { DealerRepository() }

    }
}
