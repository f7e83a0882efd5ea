/*
 * Loads banners for a city code chosen by setCityCode. bannersLiveData switches to a fresh request
 * each time the code changes, so observers see only the latest city's result. Nothing is requested
 * until a code is set.
 */
package cn.branonex.baojia.ui.subsidy.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import cn.branonex.baojia.api.BaojiaApi
import cn.branonex.baojia.base.ApiError
import cn.branonex.baojia.base.ApiResult
import cn.branonex.baojia.extra.lifecycle.RetrofitLiveData
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.baojia.model.subsidy.BannerModel
import com.dratetia.support.cldata.DataFactory

class BannerViewModel : ViewModel() {

    private val bannerIdLiveData = MutableLiveData<Int>()

    private fun requestBanners(id: Int): RetrofitLiveData<JsonGlobalResult<List<BannerModel>>> {
        val data = RetrofitLiveData(DataFactory.create(BaojiaApi::class.java).getBanners(id))
        data.retry()
        return data
    }

    fun setCityCode(code: Int) {
        bannerIdLiveData.value = code
    }

    companion object {}

    val bannersLiveData: LiveData<ApiResult<JsonGlobalResult<List<BannerModel>>, ApiError>>

    /**
     * Runs after bannerIdLiveData is created, because property initializers and init blocks run in
     * declaration order.
     */
    init {
        bannersLiveData = Transformations.switchMap(bannerIdLiveData) {
            requestBanners(it)
        }
    }

}
