package cn.branonex.baojia.carinfo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.baojia.api.BaojiaService
import cn.branonex.baojia.base.BaseEntity
import cn.branonex.baojia.model.CarPicCategoryModel
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.baojia.model.PicCarModel
import cn.branonex.baojia.model.VrInfoModel
import com.dratetia.support.cldata.CLData
import h.b
import h.d_2
import h.r

/**
 * Three independent loaders. Each has its own LiveData, which is reused across calls, so only the
 * latest response is observed.
 */
class PicViewModel : BaseEntity() {

    private val apiLazy = lazy { CLData.create(BaojiaService::class.java) }
    private val api: BaojiaService by apiLazy

    private val carPicCategory = MutableLiveData<CarPicCategoryModel?>()

    private val vrInfo = MutableLiveData<VrInfoModel?>()

    private val picCar = MutableLiveData<PicCarModel?>()

    fun loadCarPicCategory(carId: String?, carType: String?): LiveData<CarPicCategoryModel?> {
        api.getImageCategory(carId, carType)
            .a(object : d_2<JsonGlobalResult<CarPicCategoryModel>> {
                override fun a(
                    call: b<JsonGlobalResult<CarPicCategoryModel>>?,
                    response: r<JsonGlobalResult<CarPicCategoryModel>>?,
                ) {
                    // Only the data field is published. A missing response or wrapper yields null,
                    // the same as a failure.
                    carPicCategory.value = response?.a()?.data
                }

                override fun a(call: b<JsonGlobalResult<CarPicCategoryModel>>?,
                                       t: Throwable?,
                ) {
                    // Observers cannot tell failure from an empty result.
                    carPicCategory.value = null
                }
            })
        return carPicCategory
    }

    fun loadVrInfo(seriesId: String?): LiveData<VrInfoModel?> {
        api.getVrInfoBySeries(seriesId).a(object : d_2<JsonGlobalResult<VrInfoModel>> {
            override fun a(
                call: b<JsonGlobalResult<VrInfoModel>>?,
                response: r<JsonGlobalResult<VrInfoModel>>?,
            ) {
                vrInfo.value = response?.a()?.data
            }

            override fun a(call: b<JsonGlobalResult<VrInfoModel>>?, t: Throwable?) {
                vrInfo.value = null
            }
        })
        return vrInfo
    }

    /**
     * The query map is passed through whole. The caller decides every key and value.
     */
    fun loadPicCar(map: MutableMap<String, String>): LiveData<PicCarModel?> {
        api.getImageList(map).a(object : d_2<JsonGlobalResult<PicCarModel>> {

            override fun a(
                call: b<JsonGlobalResult<PicCarModel>>?,
                response: r<JsonGlobalResult<PicCarModel>>?,
            ) {
                // Null when the response or its data is missing.
                picCar.value = response?.a()?.data
            }

            override fun a(call: b<JsonGlobalResult<PicCarModel>>?, t: Throwable?) {
                picCar.value = null
            }

        })
        return picCar
    }

}
