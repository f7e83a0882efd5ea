/*
 * Loads tab conditions and new-car lists for one screen, each exposed through a LiveData kept on
 * the instance. loadConditions fills conditions from a one-off request. loadLists can be called
 * repeatedly with different valueType values; it keeps a reference to its latest request so that
 * only that request's reply reaches lists. Any failure or missing body is published as null.
 */
package cn.branonex.baojia.viewmodel.intomarket

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.baojia.base.BaseEntity
import cn.branonex.baojia.api.BaojiaService
import cn.branonex.baojia.model.CarIntoMarketConditionModel
import cn.branonex.baojia.model.CarIntoMarketListsModel
import cn.branonex.dratetia.model.JsonGlobalResult
import com.dratetia.support.cldata.CLData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CarIntoMarketViewModel : BaseEntity() {
    private val api by lazy {
        CLData.create(BaojiaService::class.java)
    }
    private val conditions = MutableLiveData<List<CarIntoMarketConditionModel>?>()
    private val lists = MutableLiveData<List<CarIntoMarketListsModel>?>()
    /**
     * Holds the latest request from loadLists, and callbacks compare against it by reference. No
     * shown code resets it, so it only moves forward to newer calls.
     */
    private var listsCall: Call<JsonGlobalResult<List<CarIntoMarketListsModel>>>? = null


    /**
     * Has no staleness check, so overlapping calls each write conditions in whatever order their
     * replies arrive.
     */
    fun loadConditions(): LiveData<List<CarIntoMarketConditionModel>?> {
        val api = CLData.create(BaojiaService::class.java)

        api.tabConditions.enqueue(object : Callback<JsonGlobalResult<List<CarIntoMarketConditionModel>>> {
            override fun onFailure(call: Call<JsonGlobalResult<List<CarIntoMarketConditionModel>>>?, t: Throwable?) {
                conditions.value = null
            }

            override fun onResponse(call: Call<JsonGlobalResult<List<CarIntoMarketConditionModel>>>?, response: Response<JsonGlobalResult<List<CarIntoMarketConditionModel>>>?) {
                conditions.value = if (response != null && response.body() != null) {
                    response.body()!!.data
                } else {
                    null
                }
            }
        })

        return conditions
    }

    fun loadLists(valueType: String): LiveData<List<CarIntoMarketListsModel>?> {

        // Calls with different valueType share lists, so only the reply to the latest call is
        // applied.
        val request = api.getNewCarLists(valueType)
        // Assigned before enqueue so the callback of this request already sees itself as current.
        listsCall = request
        request.enqueue(object : Callback<JsonGlobalResult<List<CarIntoMarketListsModel>>> {
            override fun onFailure(call: Call<JsonGlobalResult<List<CarIntoMarketListsModel>>>?, t: Throwable?) {
                // Example: loadLists("a") then loadLists("b"); if the failure of "a" arrives after
                // "b" was sent, it returns here and leaves lists to whatever "b" produces.
                if (request !== listsCall) return
                lists.value = null
            }

            override fun onResponse(call: Call<JsonGlobalResult<List<CarIntoMarketListsModel>>>?, response: Response<JsonGlobalResult<List<CarIntoMarketListsModel>>>?) {
                if (request !== listsCall) return
                lists.value = if (response != null && response.body() != null) {
                    response.body()!!.data
                } else {
                    null
                }
            }
        })

        return lists
    }
}
