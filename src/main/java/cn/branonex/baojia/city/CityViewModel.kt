/*
 * Wraps BaojiaApi's city list and hot city requests in RetrofitLiveData, and each call creates the
 * service through DataFactory.
 */
package cn.branonex.baojia.city

import android.app.Application
import cn.branonex.baojia.api.BaojiaApi
import cn.branonex.baojia.extra.lifecycle.RetrofitLiveData
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.baojia.model.subsidy.JsonCityData
import cn.branonex.baojia.model.subsidy.JsonHotCityData
import com.dratetia.support.cldata.DataFactory

class CityViewModel(private val app: Application) : AppViewModel(app) {

    fun loadCities(): RetrofitLiveData<JsonGlobalResult<JsonCityData>> {
        // Int.MAX_VALUE goes to getArea as the text "2147483647"; each call builds a fresh request
        // and RetrofitLiveData.
        return RetrofitLiveData(
            DataFactory.create(BaojiaApi::class.java).getArea(Int.MAX_VALUE.toString()), true
        )
    }

    fun loadHotCities(): RetrofitLiveData<JsonHotCityData> {
        return RetrofitLiveData(
            DataFactory.create(BaojiaApi::class.java).getHotCities(), true
        )
    }
}
