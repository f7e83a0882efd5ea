/*
 * Turns two OrderApi calls into LiveData of Result. Each call ends in exactly one emission: the
 * response data on success, or a failure built from the network error. A response whose body or
 * data is null also ends in a failure.
 */
package cn.branonex.clbussinesscommon.payment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.clbussinesscommon.api.OrderApi
import cn.branonex.clbussinesscommon.model.CustomerService
import cn.branonex.clbussinesscommon.model.OrderEvaluate
import com.dratetia.architecture.repo.retrofit.JsonResult
import com.dratetia.architecture.result.ArchitectureException
import com.dratetia.libraries.clcommunity.extra.mvvm.BaseRepository
import com.dratetia.architecture.result.Result
import com.dratetia.architecture.result.createFailure
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderRepository : BaseRepository() {

    /**
     * With PUBLICATION, concurrent first accesses may each run DataFactory.create, but all callers
     * see the first value stored.
     */
    private val orderApi: OrderApi by lazy(LazyThreadSafetyMode.PUBLICATION) {
        DataFactory.create(OrderApi::class.java)
    }

    fun loadCustomerServiceLink(type: Int): LiveData<Result<CustomerService>> {
        val data = MutableLiveData<Result<CustomerService>>()
        orderApi.getCustomerServiceLink(type).enqueue(object : Callback<JsonResult<CustomerService>> {
            override fun onFailure(call: Call<JsonResult<CustomerService>>, t: Throwable) {
                data.value = Result(createFailure(t))
            }

            override fun onResponse(call: Call<JsonResult<CustomerService>>, response: Response<JsonResult<CustomerService>>) {
                // A missing body or data throws an ArchitectureException carrying the server
                // message, or an empty string when there is none. The catch below turns it into a
                // failure Result, as it does for any other exception raised while reading the
                // response.
                data.value = try {
                    val result = response.body()
                    val resultData = result?.data
                    if (resultData != null) {
                        Result(resultData)
                    } else {
                        throw ArchitectureException(result?.message ?: "")
                    }
                } catch (e: Throwable) {
                    Result(createFailure(e))
                }
            }
        })
        return data
    }

    /**
     * This follows the same success and failure mapping as loadCustomerServiceLink, so a change to
     * one should be matched in the other.
     */
    fun loadOrderDetailStatus(orderNumber: String, orderType: Int): LiveData<Result<OrderEvaluate>> {
        val data = MutableLiveData<Result<OrderEvaluate>>()
        orderApi.getOrderDetailStatus(orderNumber, orderType).enqueue(object : Callback<JsonResult<OrderEvaluate>> {
            override fun onFailure(call: Call<JsonResult<OrderEvaluate>>, t: Throwable) {
                data.value = Result(createFailure(t))
            }

            override fun onResponse(call: Call<JsonResult<OrderEvaluate>>, response: Response<JsonResult<OrderEvaluate>>) {
                data.value = try {
                    val result = response.body()
                    val resultData = result?.data
                    if (resultData != null) {
                        Result(resultData)
                    } else {
                        throw ArchitectureException(result?.message ?: "")
                    }
                } catch (e: Throwable) {
                    Result(createFailure(e))
                }
            }
        })

        return data
    }

}
