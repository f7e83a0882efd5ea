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
import h.b
import h.d_2
import h.r

class CarSeriesViewModel : BaseEntity() {

    private val apiLazy = lazy { CLData.create(BaojiaService::class.java) }
    /**
     * Delegating to apiLazy means the service is created on the first use of api.
     */
    private val api: BaojiaService by apiLazy
    // 车系详情
    private val carSeriesDetail = MutableLiveData<JsonCarSeries?>()
    // 车系列表
    private val carSeriesList = MutableLiveData<JsonGlobalResult<List<CarSeriesModel>>?>()

    fun loadCarSeriesDetail(
        seriesId: String?, cityId: String?, all: String
    ): LiveData<JsonCarSeries?> {
        // If no model is registered under this key, a null source is sent.
        val sourceTracker = SourceTracker.getInstance().getModel("baojia_ask_price")
        api.getSeriesInfoAndList(seriesId, cityId, all, sourceTracker?.getSource())
            .a(object : d_2<JsonCarSeries> {
                override fun a(call: b<JsonCarSeries>?, response: r<JsonCarSeries>?) {
                    carSeriesDetail.value = response?.a()
                }

                override fun a(call: b<JsonCarSeries>?, t: Throwable?) {
                    carSeriesDetail.value = null
                }

            })
        return carSeriesDetail
    }

    /**
     * seriesId, cityId and limit are forwarded as given, without checks.
     */
    fun loadCarSeriesList(
        seriesId: String?, cityId: String?, limit: Int
    ): LiveData<JsonGlobalResult<List<CarSeriesModel>>?> {
        api.getGuessLoveCars(seriesId, cityId, limit)
            .a(object : d_2<JsonGlobalResult<List<CarSeriesModel>>> {
                override fun a(
                    call: b<JsonGlobalResult<List<CarSeriesModel>>>,
                    response: r<JsonGlobalResult<List<CarSeriesModel>>>
                ) {
                    // The JsonGlobalResult wrapper is kept as a whole rather than unwrapped to its
                    // data, matching this LiveData's type.
                    carSeriesList.value = response.a()
                }

                override fun a(call: b<JsonGlobalResult<List<CarSeriesModel>>>,
                                       t: Throwable
                ) {
                    // Null marks failure.
                    carSeriesList.value = null
                }

            })
        return carSeriesList
    }

}
