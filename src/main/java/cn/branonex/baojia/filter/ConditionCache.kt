/*
 * Keeps one process-wide copy of two condition sets: filter data parsed from a bundled JSON asset,
 * and rank conditions fetched from the service. Each load method hands back the cached value when
 * there is one. Otherwise it fetches the value, stores it and reports it through the nested
 * Callback. clear drops both, so the next loads read the asset and call the network again.
 */
package cn.branonex.baojia.filter

import android.content.Context
import android.os.AsyncTask
import cn.branonex.baojia.api.BaojiaService
import cn.branonex.baojia.model.ConditionFilterResultModel
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.baojia.model.RankConditon
import cn.branonex.baojia.utils.AssetUtils
import com.dratetia.support.cldata.CLData
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Response

class ConditionCache {

    private var conditionFilterResult: ConditionFilterResultModel? = null
    private var rankConditions: List<RankConditon>? = null

    companion object {
        /**
         * The synchronized lazy creates the single shared instance once, even if it is first
         * accessed from several threads.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ConditionCache() }

        val instance: ConditionCache
            get() = instanceLazy.value
    }

    fun loadConditionFilter(context: Context, callback: Callback<ConditionFilterResultModel>) {

        // The filter data is read from the bundled asset once and kept in memory
        AsyncTask.THREAD_POOL_EXECUTOR.execute {
            // The check runs on the pool thread, so onResult is always called off the caller's
            // thread, whether the data was cached or not.
            if (conditionFilterResult == null) {
                val data = AssetUtils.readAsset(
                    context,
                    "ConditionCarFilterData.json"
                )
                conditionFilterResult = Gson().fromJson(
                    data,
                    ConditionFilterResultModel::class.java
                )
                callback.onResult(conditionFilterResult)
            } else {
                callback.onResult(conditionFilterResult)
            }
        }
    }

    fun loadRankConditions(callback: Callback<List<RankConditon>>) {
        if (this.rankConditions == null) {
            val baojiaService =
                CLData.create(BaojiaService::class.java)
            baojiaService.getSearchConditions()
                .enqueue(object :
                    retrofit2.Callback<JsonGlobalResult<List<RankConditon>>> {
                    override fun onFailure(
                        call: Call<JsonGlobalResult<List<RankConditon>>>?,
                        t: Throwable?
                    ) {
                        // Nothing is cached on failure, so the next call retries the request.
                        callback.onResult(null)
                    }

                    override fun onResponse(
                        call: Call<JsonGlobalResult<List<RankConditon>>>?,
                        response: Response<JsonGlobalResult<List<RankConditon>>>?
                    ) {
                        // The caller is notified before the field is written. If data is null the
                        // cache stays empty, so a later call fetches again.
                        callback.onResult(response?.body()?.data)
                        this@ConditionCache.rankConditions = response?.body()?.data
                    }
                })
        } else {
            callback.onResult(rankConditions)
        }
    }

    fun clear() {
        conditionFilterResult = null
        rankConditions = null
    }

    /**
     * This is the class's own callback type, which is why the Retrofit callback above is written
     * with its full package name.
     */
    interface Callback<T> {
        fun onResult(result: T?)
    }

}
