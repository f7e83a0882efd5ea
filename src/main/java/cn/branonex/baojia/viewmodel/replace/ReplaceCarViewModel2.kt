/*
 * Gathers data for comparing an old car with a new one: a detail lookup by serial and car ids, two
 * tab-index lookups and a locally resolved car-info map. The three network methods enqueue a
 * request and return a MutableLiveData held by the instance. That value is filled later from the
 * callback with the reply's data or null. loadCarInfo runs synchronously and sets its value before
 * returning. It reads the car entries that ClickUtils exposes and falls back to a one-entry
 * default map. The returned values are mutable, so callers can also write to them.
 */
package cn.branonex.baojia.viewmodel.replace

import androidx.lifecycle.MutableLiveData
import cn.branonex.baojia.base.BaseEntity
import cn.branonex.baojia.api.BaojiaService
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.baojia.model.replace.ReplaceDetailModel
import cn.branonex.baojia.model.replace.ReplaceTabIndexModel
import cn.branonex.baojia.utils.ClickUtils
import com.dratetia.support.cldata.CLData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.LinkedHashMap

class ReplaceCarViewModel2 : BaseEntity() {
    private val api by lazy {
        CLData.create(BaojiaService::class.java)
    }
    /**
     * tabIndex and typedTabIndex are kept separate so the results of loadTabIndex and
     * loadTabIndexByType never overwrite each other.
     */
    private val tabIndex = MutableLiveData<ReplaceTabIndexModel?>()
    private val typedTabIndex = MutableLiveData<ReplaceTabIndexModel?>()
    private val replaceDetail = MutableLiveData<ReplaceDetailModel?>()
    private val carInfo = MutableLiveData<Map<String, String?>?>()

    fun loadReplaceDetail(oldSerialId: String?, newSerialId: String?, oldCarId: String?, newCarId: String?): MutableLiveData<ReplaceDetailModel?> {
        // LinkedHashMap keeps the parameters in insertion order: the serial ids first, then any
        // car ids.
        val map = LinkedHashMap<String, String>()
        // A missing serial id is sent as "0" instead of being left out, so both serial keys are
        // always present.
        map["oldSerialId"] = oldSerialId ?: "0"
        map["newSerialId"] = newSerialId ?: "0"
        // Car ids are sent only when set and not "0". For example, oldCarId null and newCarId
        // "123" yield the two serial ids plus newCarId alone.
        if (!oldCarId.isNullOrEmpty() && "0" != oldCarId) {
            map["oldCarId"] = oldCarId
        }
        if (!newCarId.isNullOrEmpty() && "0" != newCarId) {
            map["newCarId"] = newCarId
        }
        api.getCarValue(map).enqueue(object : Callback<JsonGlobalResult<ReplaceDetailModel?>> {
            override fun onFailure(call: Call<JsonGlobalResult<ReplaceDetailModel?>>?, t: Throwable) {
                replaceDetail.value = null
            }

            override fun onResponse(call: Call<JsonGlobalResult<ReplaceDetailModel?>>, response: Response<JsonGlobalResult<ReplaceDetailModel?>>?) {
                replaceDetail.value = if (response != null && response.body() != null) {
                    response.body()!!.data
                } else {
                    null
                }
            }
        })
        return replaceDetail
    }

    fun loadTabIndexByType(newSerialId: String?, newCarId: String?, oldCarId: String?, type: String): MutableLiveData<ReplaceTabIndexModel?> {
        api.exchangeCar(newSerialId, newCarId, oldCarId, type).enqueue(object : Callback<JsonGlobalResult<ReplaceTabIndexModel?>> {
            override fun onFailure(call: Call<JsonGlobalResult<ReplaceTabIndexModel?>>?, t: Throwable) {
                typedTabIndex.value = null
            }

            override fun onResponse(call: Call<JsonGlobalResult<ReplaceTabIndexModel?>>, response: Response<JsonGlobalResult<ReplaceTabIndexModel?>>?) {
                typedTabIndex.value = if (response != null && response.body() != null) {
                    response.body()!!.data
                } else {
                    null
                }
            }
        })
        return typedTabIndex
    }

    fun loadCarInfo(): MutableLiveData<Map<String, String?>?> {
        try {
            ClickUtils.appClient?.let { appClient ->
                val bisCarInfo = appClient.bisCarInfo
                // The outer keys become carInfo keys, and each value is read as a map that may
                // hold "photoId".
                if (!bisCarInfo.isNullOrEmpty()) {
                    val map = LinkedHashMap<String, String?>()
                    //优先取有照片的车辆，否则取第一辆
                    for (entry in bisCarInfo) {
                        val key = entry.key
                        val value = entry.value
                        val photoId = value["photoId"]
                        // Example: {A with blank photoId, B with photoId "p1"} yields {B: "p1"};
                        // the entries are visited in the iteration order of bisCarInfo.
                        if (!photoId.isNullOrBlank()) {
                            map[key] = photoId
                            carInfo.value = map
                            return carInfo
                        }
                    }
                    // Reached only when no entry had a photo, so the first key is returned with ""
                    // as its value, unlike the null value of the default map.
                    val iterator = bisCarInfo.keys.iterator()
                    if (iterator.hasNext()) {
                        map[iterator.next()] = ""
                        carInfo.value = map
                        return carInfo
                    }
                } else {
                    //默认车牌号
                    carInfo.value = mapOf("沪A00000" to null)
                }
            } ?: let {
                //默认车牌号
                carInfo.value = mapOf("沪A00000" to null)
            }
        } catch (e: NoSuchMethodError) {
            //默认车牌号
            carInfo.value = mapOf("沪A00000" to null)
        }
        return carInfo
    }

    /**
     * valueId is passed through unchanged, null included; only this method writes tabIndex.
     */
    fun loadTabIndex(valueId: String?): MutableLiveData<ReplaceTabIndexModel?> {

        api.getExchangeCarUrl(valueId).enqueue(object : Callback<JsonGlobalResult<ReplaceTabIndexModel?>> {
            override fun onFailure(call: Call<JsonGlobalResult<ReplaceTabIndexModel?>>?, t: Throwable) {
                tabIndex.value = null
            }

            override fun onResponse(call: Call<JsonGlobalResult<ReplaceTabIndexModel?>>, response: Response<JsonGlobalResult<ReplaceTabIndexModel?>>?) {
                tabIndex.value = if (response != null && response.body() != null) {
                    response.body()!!.data
                } else {
                    null
                }
            }
        })

        return tabIndex
    }
}
