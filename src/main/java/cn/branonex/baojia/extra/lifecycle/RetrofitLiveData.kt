package cn.branonex.baojia.extra.lifecycle

import androidx.lifecycle.MutableLiveData

import cn.branonex.baojia.base.ApiError
import cn.branonex.baojia.base.ApiResult

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Emits one ApiResult per outcome: Success with a body, Empty without one, Error on failure.
 */
class RetrofitLiveData<T>(
        private var call:(Call<T>)? = null,
        private val retryOnActive: Boolean = false
) : MutableLiveData<ApiResult<T, ApiError>>(), Callback<T> {

    override fun onFailure(call: Call<T>?, e: Throwable?) {
        // A request that cancel() stopped is not an error; onActive starts it again.
        if (call?.isCanceled == true) {
            return
        }
        value = ApiResult(null, ApiError.Error(e))
    }

    override fun onResponse(call: Call<T>?, response: Response<T>?) {
        value = response?.body()?.let {
            ApiResult(it, ApiError.Success)
        } ?: ApiResult(null, ApiError.Empty)
    }

    fun retry(): RetrofitLiveData<T> {
        call?.apply {
            // A Call can be enqueued only once, so after it has run or been cancelled, retry does
            // nothing.
            if (!isCanceled && !isExecuted) {
                enqueue(this@RetrofitLiveData)
            }
        }
        return this
    }

    override fun onActive() {
        // A request that cancel() stopped while it ran starts again, on a fresh copy of the call.
        val stopped = call
        if (stopped != null && stopped.isCanceled && stopped.isExecuted) {
            call = stopped.clone()
            call?.enqueue(this)
            return
        }
        if (retryOnActive) {
            retry()
        }
    }

    override fun onInactive() {
        // Cancels the pending request only after the last observer has gone.
        if (!hasObservers()) {
            cancel()
        }
    }

    fun cancel() {
        call?.apply {
            // Only a request still waiting for its answer; onActive starts it again.
            if (!isCanceled && this@RetrofitLiveData.value == null) {
                cancel()
            }
        }
    }
}
