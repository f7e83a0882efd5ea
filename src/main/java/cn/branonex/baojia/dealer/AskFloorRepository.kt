/*
 * Submits a floor-price request for a car and exposes dealer lists as LiveData. Construction sends
 * a session request whose callbacks either set sessionStarted or raise failureCount.
 * requestFloorPrice submits at once when a session exists and otherwise tries the session again;
 * that path also submits once an earlier session attempt has failed. Dealer lists come from the
 * shared DealerRepository: fetchDealers loads and caches them, fetchPriceList reads that cache
 * back, and resetDealers empties it. Each public request method returns the same LiveData instance
 * on every call.
 */
package cn.branonex.baojia.dealer

import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.branonex.baojia.api.BaojiaService
import cn.branonex.baojia.base.BaseEntity
import cn.branonex.baojia.model.AskFloorPriceSubmitModel
import cn.branonex.dratetia.model.JsonBaseResult
import cn.branonex.baojia.model.JsonDealerAllList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AskFloorRepository : BaseEntity() {

    private val repository: DealerRepository by lazy {
        DealerRepository.instance
    }

    private val api: BaojiaService by lazy {
        com.dratetia.support.cldata.DataFactory.a(BaojiaService::class.java)
    }

    private val dealerLiveData = MutableLiveData<JsonDealerAllList>()
    private val priceListLiveData = MutableLiveData<JsonDealerAllList>()
    private val submitResultLiveData = MutableLiveData<AskFloorPriceSubmitModel>()

    private var failureCount = 0

    private var sessionStarted = false

    /**
     * This block sits after the field declarations, so the LiveData fields and counters are
     * initialized before startSession runs.
     */
    init {
        startSession(null)
    }

    /**
     * The DealerRepository instance is shared, so this also empties the cache seen by every other
     * user of it.
     */
    fun resetDealers() {
        repository.clearCache()
        failureCount = 0
    }

    fun requestFloorPrice(params: Map<String, String>): MutableLiveData<AskFloorPriceSubmitModel> {
        if (sessionStarted) {
            this.submitFloorPrice(params)
        } else {
            this.startSession(params)
        }
        return submitResultLiveData
    }

    fun fetchDealers(carId: String, cityId: String): LiveData<JsonDealerAllList> {
        repository.fetchDealers(carId, cityId, object : DealerRepository.Callback<JsonDealerAllList> {
            override fun onResult(data: JsonDealerAllList?) {
                dealerLiveData.value = data
            }

        })
        return dealerLiveData
    }

    /**
     * Delivers at once whatever fetchDealers last cached, or null if nothing is cached.
     */
    fun fetchPriceList(): LiveData<JsonDealerAllList> {
        repository.loadCachedDealers(object : DealerRepository.Callback<JsonDealerAllList> {
            override fun onResult(data: JsonDealerAllList?) {
                priceListLiveData.value = data
            }

        })
        return priceListLiveData
    }

    private fun startSession(params: Map<String, String>?) {
        var url: String? = com.dratetia.support.config.ConfigManager.getInstance().getString("baojia_interesting_url")
        // The failureCount check below runs right after enqueue and before this request's
        // callbacks, so it sees only failures from earlier attempts. With no earlier failure, this
        // call does not submit params.
        if (!sessionStarted) {
            if (TextUtils.isEmpty(url)) {
                url = "v1-session-start.html"
            }
            api.fetchUrl(url!!).enqueue(object : Callback<JsonBaseResult> {
                override fun onFailure(call: Call<JsonBaseResult>, t: Throwable) {
                    failureCount++
                    sessionStarted = false
                }

                override fun onResponse(call: Call<JsonBaseResult>, response: Response<JsonBaseResult>) {
                    val body = response.body()
                    // Only a body with code 1 counts as a started session; a missing body or any
                    // other code counts as a failure.
                    if (body != null && body.code == 1) {
                        sessionStarted = true
                    } else {
                        failureCount++
                    }
                }
            })
            // once a session request has failed, submit without waiting for a session
            if (failureCount >= 1) {
                this.submitFloorPrice(params)
            }
        }
    }

    private fun submitFloorPrice(params: Map<String, String>?) {
        // The session request made at construction passes null, so nothing is submitted then.
        if (params == null) {
            return
        }
        api.submitLowPrice(params).enqueue(object : Callback<AskFloorPriceSubmitModel> {
            override fun onFailure(call: Call<AskFloorPriceSubmitModel>, t: Throwable) {
                // Both a failed request and a response without a body publish null, so observers
                // must handle null.
                submitResultLiveData.value = null
            }

            override fun onResponse(call: Call<AskFloorPriceSubmitModel>, response: Response<AskFloorPriceSubmitModel>) {
                val dto = response.body()
                submitResultLiveData.value = dto
            }
        })
    }
}
