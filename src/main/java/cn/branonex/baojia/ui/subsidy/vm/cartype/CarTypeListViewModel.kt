/*
 * Holds the car-type screen's data as LiveData streams that the UI observes, one stream per server
 * request. Car-type details follow a switchMap: selectSeries posts an id into seriesIdInput, and
 * each new id builds a fresh RetrofitLiveData for that series. Brands, hot brands and series
 * groups are fetched by explicit load calls instead. Each load call enqueues a Retrofit request
 * and writes an ApiResult into its own MutableLiveData: the body with ApiError.Success, or null
 * with an ApiError.Error. The load methods share no state with each other, so the screen can call
 * them in any order and repeat them to refresh.
 */
package cn.branonex.baojia.ui.subsidy.vm.cartype

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import cn.branonex.baojia.api.BaojiaApi
import cn.branonex.baojia.base.ApiError
import cn.branonex.baojia.base.ApiResult
import cn.branonex.baojia.extra.lifecycle.RetrofitLiveData
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.baojia.model.subsidy.CarAdModel
import cn.branonex.baojia.model.subsidy.CarTypeBrandModel
import cn.branonex.baojia.model.subsidy.CarTypeHotBrandModel
import cn.branonex.baojia.model.subsidy.JsonCarSeriesGroupData
import cn.branonex.baojia.model.subsidy.JsonCarTypeData
import cn.branonex.baojia.utils.GsonHelper

import com.dratetia.support.cldata.DataFactory

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CarTypeListViewModel(private val app: Application) : AndroidViewModel(app) {
    /**
     * Input of the series switchMap, written only by selectSeries; until it holds a value,
     * carTypeListLiveData stays empty.
     */
    private val seriesIdInput: MutableLiveData<String> = MutableLiveData()
    /**
     * Mirrors the RetrofitLiveData built for the latest series id. When a new id arrives,
     * switchMap stops observing the previous source, so a late reply for an older series is not
     * delivered.
     */
    val carTypeListLiveData: LiveData<ApiResult<JsonGlobalResult<JsonCarTypeData?>?, ApiError>>
    /**
     * Written only by loadBrands and unset until the first reply or failure; the error type is
     * nullable here, unlike in carTypeListLiveData.
     */
    val brandsLiveData: MutableLiveData<ApiResult<JsonGlobalResult<List<CarTypeBrandModel?>?>?, ApiError?>> =
        MutableLiveData()
    val seriesGroupsLiveData: MutableLiveData<ApiResult<JsonGlobalResult<List<JsonCarSeriesGroupData?>?>?, ApiError?>> =
        MutableLiveData()
    val hotBrandsLiveData: MutableLiveData<ApiResult<JsonGlobalResult<List<CarTypeHotBrandModel?>?>?, ApiError?>> =
        MutableLiveData()

    private val adTrigger: MutableLiveData<CarAdModel?> = MutableLiveData<CarAdModel?>()

    init {
        // switchMap is lazy: requestCarTypeList runs only after an id has been posted and while
        // carTypeListLiveData has an active observer.
        carTypeListLiveData = Transformations.switchMap(
            seriesIdInput
        ) { s: String -> requestCarTypeList(s) }
        Transformations.switchMap(adTrigger) { requestAdData() }
    }

    /**
     * Every call issues a new request, and replies overwrite the previous value. setValue must run
     * on the main thread, so the callbacks from the DataFactory service are expected to arrive
     * there.
     */
    fun loadHotBrands() {
        val call = DataFactory.getSer(BaojiaApi::class.java).getHotBrands()
        call.enqueue(object : Callback<JsonGlobalResult<List<CarTypeHotBrandModel?>?>?> {
            override fun onFailure(
                call: Call<JsonGlobalResult<List<CarTypeHotBrandModel?>?>?>?,
                throwable: Throwable?
            ) {
                // Transport or conversion failure: no data, and the error keeps the throwable for
                // the UI.
                hotBrandsLiveData.setValue(
                    ApiResult(
                        null, ApiError.Error(
                            throwable
                        )
                    )
                )
            }

            override fun onResponse(
                call: Call<JsonGlobalResult<List<CarTypeHotBrandModel?>?>?>?,
                response: Response<JsonGlobalResult<List<CarTypeHotBrandModel?>?>?>?
            ) {
                // Retrofit's body() is null for non-2xx responses as well as for empty bodies.
                // Both cases, and a null response, become an ApiError.Error with no throwable.
                val `object` = response?.body()
                if (`object` == null) {
                    hotBrandsLiveData.setValue(
                        ApiResult(
                            null,
                            ApiError.Error()
                        )
                    )
                } else {
                    hotBrandsLiveData.setValue(
                        ApiResult(
                            response?.body(),
                            ApiError.Success
                        )
                    )
                }
            }
        })
    }

    /**
     * [JsonGlobalResult]
     * @param id 车系id
     * @return liveData
     */
    private fun requestCarTypeList(id: String): RetrofitLiveData<JsonGlobalResult<JsonCarTypeData?>?> {
        // A fresh Call per id, because a Retrofit Call can be executed only once.
        val call = DataFactory.getSer(BaojiaApi::class.java).getCarTypeInfo(id)
        val carTypeListLiveData: RetrofitLiveData<JsonGlobalResult<JsonCarTypeData?>?> =
            RetrofitLiveData<JsonGlobalResult<JsonCarTypeData?>?>(call)
        carTypeListLiveData.retry()
        return carTypeListLiveData
    }

    /**
     * postValue makes this callable from any thread. If two ids are posted before the main thread
     * runs, only the last one reaches the switchMap and only that series is requested.
     */
    fun selectSeries(seriesId: String) {
        seriesIdInput.postValue(seriesId)
    }

    /**
     * Same result shape as loadHotBrands: failure or a null body gives null data with an error;
     * otherwise the body is paired with Success.
     */
    fun loadBrands() {
        DataFactory.getSer(BaojiaApi::class.java).getBrandList()
            .enqueue(object : Callback<JsonGlobalResult<List<CarTypeBrandModel?>?>?> {
                override fun onFailure(
                    call: Call<JsonGlobalResult<List<CarTypeBrandModel?>?>?>?,
                    throwable: Throwable?
                ) {
                    brandsLiveData.setValue(
                        ApiResult<JsonGlobalResult<List<CarTypeBrandModel?>?>?, ApiError?>(
                            null, ApiError.Error(throwable)
                        )
                    )
                }

                override fun onResponse(
                    call: Call<JsonGlobalResult<List<CarTypeBrandModel?>?>?>?,
                    response: Response<JsonGlobalResult<List<CarTypeBrandModel?>?>?>?
                ) {
                    val `object` = response?.body()
                    if (`object` == null) {
                        brandsLiveData.setValue(
                            ApiResult<JsonGlobalResult<List<CarTypeBrandModel?>?>?, ApiError?>(
                                null,
                                ApiError.Error()
                            )
                        )
                    } else {
                        brandsLiveData.setValue(
                            ApiResult<JsonGlobalResult<List<CarTypeBrandModel?>?>?, ApiError?>(
                                response?.body(),
                                ApiError.Success
                            )
                        )
                    }
                }
            })
    }

    /**
     * A null id sends no request and writes nothing, so observers keep the previous series groups
     * and see no error.
     */
    fun loadSeriesGroups(id: String?) {
        if (id != null) {
            DataFactory.getSer(BaojiaApi::class.java).getSeriesList(id)
                .enqueue(object : Callback<JsonGlobalResult<List<JsonCarSeriesGroupData?>?>?> {
                    override fun onFailure(
                        call: Call<JsonGlobalResult<List<JsonCarSeriesGroupData?>?>?>?,
                        throwable: Throwable?
                    ) {
                        seriesGroupsLiveData.setValue(
                            ApiResult<JsonGlobalResult<List<JsonCarSeriesGroupData?>?>?, ApiError?>(
                                null, ApiError.Error(
                                    throwable
                                )
                            )
                        )
                    }

                    override fun onResponse(
                        call: Call<JsonGlobalResult<List<JsonCarSeriesGroupData?>?>?>?,
                        response: Response<JsonGlobalResult<List<JsonCarSeriesGroupData?>?>?>?
                    ) {
                        val `object` = response?.body()
                        if (`object` == null) {
                            seriesGroupsLiveData.setValue(
                                ApiResult<JsonGlobalResult<List<JsonCarSeriesGroupData?>?>?, ApiError?>(
                                    null,
                                    ApiError.Error()
                                )
                            )
                        } else {
                            seriesGroupsLiveData.setValue(
                                ApiResult(
                                    response?.body(),
                                    ApiError.Success
                                )
                            )
                        }
                    }
                })
        }
    }

    /**
     * Builds the ad from a constant JSON string rather than a request, parsed with the shared
     * Gson. An empty string or "0" counts as no ad, which leaves the returned LiveData without a
     * value.
     */
    private fun requestAdData(): MutableLiveData<CarAdModel?> {
        val data = MutableLiveData<CarAdModel?>()
        val json =
            "{\"img\":\"https://static.example/img/ad_640_160.jpg\",\"link\":\"http://www.baidu.com\"}"
        val adJson = if (json.isNotEmpty() && json != "0") json else null
        if (adJson != null) {
            data.setValue(
                GsonHelper.getGson().fromJson(
                    adJson,
                    CarAdModel::class.java
                )
            )
        }
        return data
    }

    override fun onCleared() {
    }
}
