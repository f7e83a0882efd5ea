/*
 * Keeps a per-level city list in a Gson-backed local cache and refreshes it from CityApi. Every
 * cache key is a fixed prefix followed by the level. loadCachedCityList reads the stored list on a
 * background pool. refreshCityList sends the stored update time with the request and writes the
 * response back into the cache, so a later cached load sees the newer list.
 */
package cn.branonex.clbussinesscommon.payment

import android.app.Application
import android.os.AsyncTask
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.clbussinesscommon.api.CityApi
import cn.branonex.clbussinesscommon.misc.GsonCache
import cn.branonex.clbussinesscommon.model.ApiResponse
import cn.branonex.clbussinesscommon.model.CLBCCityResultModel
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CityRepository(application: Application) : BasePayment() {

    companion object {
        /**
         * The level is appended to each prefix. For level 2 the keys are "city_cache_2" and
         * "update_time_2".
         */
        private const val CITY_CACHE_KEY = "city_cache_"
        private const val UPDATE_TIME_CACHE_KEY = "update_time_"
    }

    private val cityApi: CityApi by lazy {
        DataFactory.create(CityApi::class.java)
    }

    private val cityCache by lazy {
        GsonCache(application)
    }

    /**
     * When the cache is missing or its list is empty, the returned LiveData never emits at all.
     */
    fun loadCachedCityList(level: Int): LiveData<ItemList> {
        val liveData = MutableLiveData<ItemList>()
        AsyncTask.THREAD_POOL_EXECUTOR.execute(object : Runnable {
            override fun run() {
                val result = cityCache.load(CITY_CACHE_KEY + level, CLBCCityResultModel::class.java)
                if (result?.cityList.isNullOrEmpty()) {
                    return
                }
                val itemList = ItemList()
                // The isNullOrEmpty check above has already returned on a null result or list, so
                // both !! operators act on values known to be non-null here.
                itemList.addAll(result!!.cityList!!)
                liveData.postValue(itemList)
            }
        })
        return liveData
    }

    /**
     * data.value is set directly in the callbacks, which LiveData permits only on the main thread.
     */
    fun refreshCityList(level: Int): LiveData<CLBCCityResultModel> {
        val data = MutableLiveData<CLBCCityResultModel>()
        cityApi.getCityList(level, cityCache.load<String>(UPDATE_TIME_CACHE_KEY + level, String::class.java))
            .enqueue(object : Callback<ApiResponse<CLBCCityResultModel>> {
                override fun onFailure(call: Call<ApiResponse<CLBCCityResultModel>>, t: Throwable) {
                    // A network failure emits null, which observers cannot tell apart from a
                    // response with no body or no data.
                    data.value = null
                }

                override fun onResponse(call: Call<ApiResponse<CLBCCityResultModel>>, response: Response<ApiResponse<CLBCCityResultModel>>) {
                    data.value = response.body()?.data
                    val responseBody = response.body()
                    val result = responseBody?.data
                    if (result != null) {
                        if (!result.cityList.isNullOrEmpty()) {
                            // Only a non-empty list replaces the cached one, so an empty response
                            // keeps the previous list. The update time is saved on its own, even
                            // when the list is empty.
                            cityCache.save(CITY_CACHE_KEY + level, result)
                        }
                        if (!result.updateTime.isNullOrEmpty()) {
                            cityCache.save(UPDATE_TIME_CACHE_KEY + level, result.updateTime)
                        }
                    }
                }
            })
        return data
    }
}
