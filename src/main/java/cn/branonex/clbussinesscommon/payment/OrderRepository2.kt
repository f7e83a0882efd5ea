/*
 * Wraps four order endpoints of a lazily created OrderApi2: pay details, cancel, delete and pay
 * check. Each one returns a new LiveData at once and fills it later from its own nested Retrofit
 * callback. Transport errors go through onFailure, while replies are judged in onResponse, where
 * any thrown exception becomes a failure via createFailure. The pay-detail callback judges success
 * by the presence of data, and the three Unit callbacks judge it by a response code of 0.
 */
package cn.branonex.clbussinesscommon.payment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.clbussinesscommon.api.OrderApi2
import cn.branonex.clbussinesscommon.model.CLBCOrderPayDetail
import com.dratetia.architecture.repo.retrofit.JsonBaseResult
import com.dratetia.architecture.repo.retrofit.JsonResult
import com.dratetia.architecture.result.ArchitectureException
import com.dratetia.libraries.clcommunity.extra.mvvm.BaseRepository
import com.dratetia.architecture.result.Result
import com.dratetia.architecture.result.createFailure
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderRepository2 : BaseRepository() {

    private val api by lazy {
        DataFactory.create(OrderApi2::class.java)
    }

    /**
     * The returned LiveData holds no value until the request completes, so observers see nothing
     * before then.
     */
    fun getPayInfo(orderType: Int, orderNumber: String): LiveData<Result<CLBCOrderPayDetail>> {
        val data = MutableLiveData<Result<CLBCOrderPayDetail>>()
        api.getPayInfo(orderType, orderNumber).enqueue(PayInfoCallback(data))
        return data
    }

    class PayInfoCallback(private val data: MutableLiveData<Result<CLBCOrderPayDetail>>)
        : Callback<JsonResult<CLBCOrderPayDetail>> {
        override fun onResponse(call: Call<JsonResult<CLBCOrderPayDetail>>, response: Response<JsonResult<CLBCOrderPayDetail>>) {
            val result = kotlin.runCatching {
                val body = response.body()
                body?.code
                // A null body or null data throws, and getOrElse turns that into a failure
                // carrying the server message, or an empty message when the body is missing.
                body?.data?.let {
                    Result<CLBCOrderPayDetail>(it)
                } ?: throw ArchitectureException(body?.message ?: "")
            }.getOrElse {
                Result<CLBCOrderPayDetail>(it.createFailure())
            }
            // This uses setValue rather than postValue, so it relies on the callback arriving on
            // the main thread.
            data.value = result
        }

        override fun onFailure(call: Call<JsonResult<CLBCOrderPayDetail>>, t: Throwable) {
            data.value = Result(t.createFailure())
        }
    }

    fun cancelOrder(orderType: Int, orderNumber: String): LiveData<Result<Unit>> {
        val data = MutableLiveData<Result<Unit>>()
        api.cancelOrder(orderType, orderNumber).enqueue(OrderCancelCallback(data))
        return data
    }

    class OrderCancelCallback(private val data: MutableLiveData<Result<Unit>>) : Callback<JsonBaseResult> {
        override fun onResponse(call: Call<JsonBaseResult>, response: Response<JsonBaseResult>) {
            val result = runCatching {
                val body = response.body()
                // A null body makes body?.code null, which is not 0, so a missing body falls to
                // the failure branch just like a non-zero code.
                if (body?.code == 0) {
                    Result<Unit>(Unit)
                } else {
                    throw ArchitectureException(body?.message ?: "")
                }
            }.getOrElse {
                // Catches the ArchitectureException above and any other throwable from the block,
                // so the LiveData still receives a value.
                Result<Unit>(it.createFailure())
            }
            data.value = result
        }

        override fun onFailure(call: Call<JsonBaseResult>, t: Throwable) {
            data.value = Result(t.createFailure())
        }

    }

    fun deleteOrder(orderType: Int, orderNumber: String): LiveData<Result<Unit>> {
        val data = MutableLiveData<Result<Unit>>()
        api.deleteOrder(orderType, orderNumber).enqueue(OrderDeleteCallback(data))
        return data
    }

    class OrderDeleteCallback(private val data: MutableLiveData<Result<Unit>>) : Callback<JsonBaseResult> {
        override fun onResponse(call: Call<JsonBaseResult>, response: Response<JsonBaseResult>) {
            val result = runCatching {
                val body = response.body()
                // Same rule as cancel: only code 0 counts as success, and the message of any other
                // reply is carried into the failure.
                if (body?.code == 0) {
                    Result<Unit>(Unit)
                } else {
                    throw ArchitectureException(body?.message ?: "")
                }
            }.getOrElse {
                Result<Unit>(it.createFailure())
            }
            data.value = result
        }

        override fun onFailure(call: Call<JsonBaseResult>, t: Throwable) {
            data.value = Result(t.createFailure())
        }

    }

    fun checkPayOrder(orderType: Int, orderNumber: String): LiveData<Result<Unit>> {
        val data = MutableLiveData<Result<Unit>>()
        api.payCheck(orderType, orderNumber).enqueue(PayCheckCallback(data))
        return data
    }

    class PayCheckCallback(private val data: MutableLiveData<Result<Unit>>) : Callback<JsonBaseResult> {
        override fun onResponse(call: Call<JsonBaseResult>, response: Response<JsonBaseResult>) {
            val result = runCatching {
                val body = response.body()
                // A code of 0 gives a Unit success; the check carries no payload, so callers only
                // learn whether it passed.
                if (body?.code == 0) {
                    Result<Unit>(Unit)
                } else {
                    throw ArchitectureException(body?.message ?: "")
                }
            }.getOrElse {
                Result<Unit>(it.createFailure())
            }
            data.value = result
        }

        override fun onFailure(call: Call<JsonBaseResult>, t: Throwable) {
            // Network errors and response conversion errors end here and also become a failure
            // Result.
            data.value = Result(t.createFailure())
        }

    }

}
