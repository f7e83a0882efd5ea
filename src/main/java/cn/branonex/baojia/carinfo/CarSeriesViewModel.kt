/*
 * Loads a car series' details and a list of related series through the service. Each goes into a
 * LiveData that the load method returns right away and fills when the call completes. Calling a
 * method again reuses the same LiveData, so observers see each newer result. Unlike the picture
 * and video models, these keep the whole response wrapper rather than unwrapping its data.
 */
package cn.branonex.baojia.carinfo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.baojia.api.BaojiaService
import cn.branonex.baojia.base.BaseEntity
import cn.branonex.baojia.model.CarSeriesModel
import cn.branonex.baojia.model.JsonCarSeries
import cn.branonex.dratetia.model.JsonGlobalResult
import com.dratetia.support.cldata.CLData
import com.dratetia.support.sourcetracker.SourceTracker
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CarSeriesViewModel : BaseEntity() {

    private val apiLazy = lazy { CLData.create(BaojiaService::class.java) }
    /**
     * Because api delegates to the lazy, the service is built on the first call to a load method.
     */
    private val api: BaojiaService by apiLazy
    // 车系详情
    private val carSeriesDetail = MutableLiveData<JsonCarSeries?>()
    // 车系列表
    private val carSeriesList = MutableLiveData<JsonGlobalResult<List<CarSeriesModel>>?>()

    fun loadCarSeriesDetail(
        seriesId: String?, cityId: String?, all: String
    ): LiveData<JsonCarSeries?> {
        // The tracker model for this key may be absent. The safe call then passes a null source to
        // the request.
        val sourceTracker = SourceTracker.getInstance().getModel("baojia_ask_price")
        api.getSeriesInfoAndList(seriesId, cityId, all, sourceTracker?.getSource())
            .enqueue(object : Callback<JsonCarSeries> {
                override fun onResponse(call: Call<JsonCarSeries>?, response: Response<JsonCarSeries>?) {
                    // The parameters are declared nullable here, so a null response also yields
                    // null rather than a crash.
                    carSeriesDetail.value = response?.body()
                }

                override fun onFailure(call: Call<JsonCarSeries>?, t: Throwable?) {
                    carSeriesDetail.value = null
                }

            })
        return carSeriesDetail
    }

    fun loadCarSeriesList(
        seriesId: String?, cityId: String?, limit: Int
    ): LiveData<JsonGlobalResult<List<CarSeriesModel>>?> {
        api.getGuessLoveCars(seriesId, cityId, limit)
            .enqueue(object : Callback<JsonGlobalResult<List<CarSeriesModel>>> {
                override fun onResponse(
                    call: Call<JsonGlobalResult<List<CarSeriesModel>>>,
                    response: Response<JsonGlobalResult<List<CarSeriesModel>>>
                ) {
                    carSeriesList.value = response.body()
                }

                override fun onFailure(call: Call<JsonGlobalResult<List<CarSeriesModel>>>,
                                       t: Throwable
                ) {
                    carSeriesList.value = null
                }

            })
        return carSeriesList
    }

}
