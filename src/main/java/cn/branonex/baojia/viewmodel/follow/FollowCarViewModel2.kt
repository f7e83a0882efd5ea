/*
 * Fetches three server-backed values through the service and exposes each one as LiveData held by
 * the instance. Each load method enqueues an asynchronous call and returns its LiveData at once,
 * and the value arrives later from the callback. A failed call, a missing body and null data all
 * surface as a null value, so observers cannot tell them apart.
 */
package cn.branonex.baojia.viewmodel.follow

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.baojia.base.BaseEntity
import cn.branonex.baojia.api.BaojiaService
import cn.branonex.dratetia.model.JsonBaseResult
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.baojia.model.follow.FollowCarListModel
import com.dratetia.support.cldata.CLData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FollowCarViewModel2 : BaseEntity() {
    /**
     * Created on first use by loadFollowList or loadCarList; followCar builds its own service
     * instance instead of using this one.
     */
    private val api by lazy {
        CLData.create(BaojiaService::class.java)
    }
    /**
     * Each field is returned by one load method, so repeated calls hand out the same LiveData and
     * observers keep receiving later results.
     */
    private val followList = MutableLiveData<FollowCarListModel?>()
    private val carList = MutableLiveData<FollowCarListModel?>()
    private val followResult = MutableLiveData<JsonBaseResult?>()

    fun loadFollowList(): LiveData<FollowCarListModel?> {

        api.followLists.enqueue(object : Callback<JsonGlobalResult<FollowCarListModel>> {
            override fun onFailure(call: Call<JsonGlobalResult<FollowCarListModel>>?, t: Throwable?) {
                followList.value = null
            }

            override fun onResponse(call: Call<JsonGlobalResult<FollowCarListModel>>?, response: Response<JsonGlobalResult<FollowCarListModel>>?) {
                // The body is unwrapped to its data field; a reply without a body sets null
                // instead of leaving the previous list in place.
                followList.value = if (response != null && response.body() != null) {
                    response.body()!!.data
                } else null
            }
        })

        return followList
    }

    fun loadCarList(): LiveData<FollowCarListModel?> {

        api.historyLists.enqueue(object : Callback<JsonGlobalResult<FollowCarListModel>> {
            override fun onFailure(call: Call<JsonGlobalResult<FollowCarListModel>>?, t: Throwable?) {
                carList.value = null
            }

            override fun onResponse(call: Call<JsonGlobalResult<FollowCarListModel>>?, response: Response<JsonGlobalResult<FollowCarListModel>>?) {
                carList.value = if (response != null && response.body() != null) {
                    response.body()!!.data
                } else null
            }
        })

        return carList
    }

    fun followCar(carSeriesId: String, follow: String): LiveData<JsonBaseResult?> {
        val api = CLData.create(BaojiaService::class.java)

        // The whole response body is published, not its data field, so observers get the server's
        // status wrapper. A reply without a body or a transport failure yields null.
        api.changeFollowStatus(carSeriesId, follow).enqueue(object : Callback<JsonBaseResult> {
            override fun onResponse(call: Call<JsonBaseResult>, response: Response<JsonBaseResult>) {
                followResult.value = response.body()
            }

            override fun onFailure(call: Call<JsonBaseResult>, t: Throwable) {
                followResult.value = null
            }
        })
        return followResult
    }
}
