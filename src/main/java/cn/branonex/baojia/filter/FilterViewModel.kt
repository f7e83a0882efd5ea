/*
 * Exposes filter conditions, rank conditions and car search results to a screen as LiveData. The
 * two condition loads go through the shared ConditionCache. Car search calls the service directly
 * with the current city. Each method returns its LiveData at once and fills it when the result
 * arrives, reusing the same LiveData on every call.
 */
package cn.branonex.baojia.filter

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.baojia.Baojia
import cn.branonex.baojia.api.BaojiaService
import cn.branonex.baojia.base.BaseEntity
import cn.branonex.baojia.model.ConditionFilterResultModel
import cn.branonex.baojia.model.FilterCarModel
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.baojia.model.RankConditon
import com.dratetia.support.cldata.CLData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FilterViewModel : BaseEntity() {

    /**
     * The cache is a singleton, so cached results and clearCache are shared by every instance of
     * this model.
     */
    private val cacheLazy = lazy { ConditionCache.instance }
    private val cache: ConditionCache
        get() = cacheLazy.value

    private val conditionFilterLiveData = MutableLiveData<ConditionFilterResultModel?>()
    private val carFilterLiveData = MutableLiveData<FilterCarModel?>()

    private val rankLiveData = MutableLiveData<List<RankConditon>?>()

    fun loadConditionFilter(context: Context): LiveData<ConditionFilterResultModel?> {
        cache.loadConditionFilter(context, object: ConditionCache.Callback<ConditionFilterResultModel> {
            override fun onResult(result: ConditionFilterResultModel?) {
                // postValue is needed because the cache reports this result from a pool thread.
                conditionFilterLiveData.postValue(result)
            }
        })
        return conditionFilterLiveData
    }

    fun loadRankConditions(): LiveData<List<RankConditon>?> {
        cache.loadRankConditions(object: ConditionCache.Callback<List<RankConditon>> {
            override fun onResult(result: List<RankConditon>?) {
                // The value is assigned directly. So both the synchronous cache-hit path and the
                // network callback must run on the main thread.
                rankLiveData.value = result
            }
        })
        return rankLiveData
    }

    fun loadCarFilter(params: Map<String, String>): LiveData<FilterCarModel?> {
        // With no city selected, the id is null and is still sent with the search.
        val cityId = Baojia.city?.cityId
        CLData.create(BaojiaService::class.java).searchCarList(cityId, params)
            .enqueue(object: Callback<JsonGlobalResult<FilterCarModel>> {
                override fun onFailure(
                    call: Call<JsonGlobalResult<FilterCarModel>>?,
                    t: Throwable?
                ) {
                    carFilterLiveData.value = null
                }

                override fun onResponse(
                    call: Call<JsonGlobalResult<FilterCarModel>>?,
                    response: Response<JsonGlobalResult<FilterCarModel>>?
                ) {
                    carFilterLiveData.value = response?.body()?.data
                }
            })
        return carFilterLiveData
    }

    /**
     * This clears the shared cache, so every other user of ConditionCache also reloads on its next
     * request.
     */
    fun clearCache() {
        cache.clear()
    }
}
