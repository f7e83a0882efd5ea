/*
 * Submits an order request through a lazily created OrderApi and returns the outcome as LiveData.
 * getBusinessInfo enqueues the call and returns a new LiveData at once. BusinessCallback later
 * sets one Result on it, built either from the response data or from a failure.
 */
package cn.branonex.clbussinesscommon.payment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.clbussinesscommon.api.OrderApi
import cn.branonex.clbussinesscommon.model.OrderForm
import com.dratetia.architecture.repo.retrofit.JsonResult
import com.dratetia.architecture.result.ArchitectureException
import com.dratetia.architecture.result.Result
import com.dratetia.architecture.result.createFailure
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BusinessRepository : BasePayment() {

    /**
     * Created from DataFactory on first use and reused for every later call.
     */
    private val api by lazy {
        DataFactory.create(OrderApi::class.java)
    }

    fun getBusinessInfo(orderType: Int, business: String): LiveData<Result<OrderForm>> {
        val data = MutableLiveData<Result<OrderForm>>()
        api.submitOrder(orderType, business).enqueue(BusinessCallback(data))
        return data
    }

    class BusinessCallback(private val data: MutableLiveData<Result<OrderForm>>)
        : Callback<JsonResult<OrderForm>> {
        override fun onResponse(call: Call<JsonResult<OrderForm>>, response: Response<JsonResult<OrderForm>>) {
            val result = runCatching {
                val body = response.body()
                body?.code
                // Success depends only on a body and non-null data being present. A null body, as
                // Retrofit gives for a non-2xx reply, throws with an empty message and so becomes
                // a failure.
                body?.data?.let {
                    Result<OrderForm>(it)
                } ?: throw ArchitectureException(body?.message ?: "")
            }.getOrElse {
                Result<OrderForm>(it.createFailure())
            }
            data.value = result
        }

        override fun onFailure(call: Call<JsonResult<OrderForm>>, t: Throwable) {
            data.value = Result(t.createFailure())
        }
    }

}
