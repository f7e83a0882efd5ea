/*
 * Loads a car's picture categories, a series' VR info and a filtered picture list. Each comes
 * through an enqueued service call, and its result lands in a LiveData that is returned
 * immediately. Every response is unwrapped to its data field, so observers get the model itself
 * and never the envelope. Observers get null in three cases: the call failed, the HTTP body was
 * absent, or the envelope carried no data. Each LiveData is shared by all calls to its method, so
 * the last delivered response replaces earlier ones.
 */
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
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PicViewModel : BaseEntity() {

    private val apiLazy = lazy { CLData.create(BaojiaService::class.java) }
    private val api: BaojiaService by apiLazy

    private val carPicCategory = MutableLiveData<CarPicCategoryModel?>()

    private val vrInfo = MutableLiveData<VrInfoModel?>()

    private val picCar = MutableLiveData<PicCarModel?>()

    fun loadCarPicCategory(carId: String?, carType: String?): LiveData<CarPicCategoryModel?> {
        api.getImageCategory(carId, carType)
            .enqueue(object : Callback<JsonGlobalResult<CarPicCategoryModel>> {
                override fun onResponse(
                    call: Call<JsonGlobalResult<CarPicCategoryModel>>?,
                    response: Response<JsonGlobalResult<CarPicCategoryModel>>?,
                ) {
                    // The chain yields null at the first missing link: response, then body, then
                    // data.
                    carPicCategory.value = response?.body()?.data
                }

                override fun onFailure(call: Call<JsonGlobalResult<CarPicCategoryModel>>?,
                                       t: Throwable?,
                ) {
                    carPicCategory.value = null
                }
            })
        return carPicCategory
    }

    fun loadVrInfo(seriesId: String?): LiveData<VrInfoModel?> {
        api.getVrInfoBySeries(seriesId).enqueue(object : Callback<JsonGlobalResult<VrInfoModel>> {
            override fun onResponse(
                call: Call<JsonGlobalResult<VrInfoModel>>?,
                response: Response<JsonGlobalResult<VrInfoModel>>?,
            ) {
                vrInfo.value = response?.body()?.data
            }

            override fun onFailure(call: Call<JsonGlobalResult<VrInfoModel>>?, t: Throwable?) {
                vrInfo.value = null
            }
        })
        return vrInfo
    }

    /**
     * The map is passed as is to the image-list request, so its keys and values form whatever
     * query the caller chose; this method adds nothing to it.
     */
    fun loadPicCar(map: MutableMap<String, String>): LiveData<PicCarModel?> {
        api.getImageList(map).enqueue(object : Callback<JsonGlobalResult<PicCarModel>> {

            override fun onResponse(
                call: Call<JsonGlobalResult<PicCarModel>>?,
                response: Response<JsonGlobalResult<PicCarModel>>?,
            ) {
                picCar.value = response?.body()?.data
            }

            override fun onFailure(call: Call<JsonGlobalResult<PicCarModel>>?, t: Throwable?) {
                picCar.value = null
            }

        })
        return picCar
    }

}
