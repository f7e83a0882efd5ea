/*
 * Fetches subsidy data for a car style and reads and updates the notice switch. configLiveData
 * wraps the notice status call. setCarStyleId and setNoticeStat feed trigger LiveData that
 * switchMap turns into new requests. A newer trigger drops the previous request's source.
 */
package cn.branonex.baojia.ui.subsidy.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import cn.branonex.baojia.api.BaojiaApi
import cn.branonex.baojia.extra.lifecycle.RetrofitLiveData
import cn.branonex.dratetia.model.JsonBaseResult
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.baojia.model.subsidy.SubsidyResultModel
import cn.branonex.baojia.utils.city.CityPrefs
import com.dratetia.support.cldata.DataFactory

class SubsidyViewModel(private val application: Application) : AndroidViewModel(application) {

    private val carStyleIdLiveData = MutableLiveData<String>()
    private val noticeStatLiveData = MutableLiveData<Boolean>()

    val configLiveData = RetrofitLiveData(DataFactory.create(BaojiaApi::class.java).getNoticeStatus(), true)

    val noticeStatResult = Transformations.switchMap(noticeStatLiveData) {
        // true is sent as "1" and false as "0".
        val stat = if (it) "1" else "0"
        updateNoticeStat(stat)
    }

    val subsidyData = Transformations.switchMap(carStyleIdLiveData) { requestSubsidyData(it) }

    private fun updateNoticeStat(stat: String): RetrofitLiveData<JsonBaseResult> {
        val data = RetrofitLiveData(DataFactory.create(BaojiaApi::class.java).updateNoticeSwitch(stat))
        data.retry()
        return data
    }

    private fun requestSubsidyData(carStyleId: String): RetrofitLiveData<JsonGlobalResult<SubsidyResultModel>> {
        // The city code is read from CityPrefs when each request is built, so a city change only
        // applies on the next style id.
        val cityCode = CityPrefs.getCityCode(application)
        return RetrofitLiveData(DataFactory.create(BaojiaApi::class.java).getStyleSubsidy(cityCode, carStyleId)).apply { retry() }
    }

    fun setCarStyleId(carStyleId: String) {
        // postValue allows calls from any thread. Several posts before the main thread runs keep
        // only the last value.
        carStyleIdLiveData.postValue(carStyleId)
    }

    fun setNoticeStat(noticeStat: Boolean) {
        noticeStatLiveData.postValue(noticeStat)
    }

}
