/*
 * Extension functions that unwrap server JSON envelopes from Retrofit responses. A result counts
 * as success only when the HTTP call succeeded, the body is non-null and code equals 1. The
 * single-callback forms stay silent otherwise, while the two-callback forms report a failure
 * string. JvmName gives Java callers distinct names, and handle forwards to isSuccess.
 */
@file:JvmName("ResultKt")

package cn.branonex.dratetia.result

import cn.branonex.dratetia.model.JsonBaseResult
import cn.branonex.dratetia.model.JsonGlobalResult
import retrofit2.Response

// Response: 网络响应，isSuccessful() 判断请求是否成功，body() 取响应体
@JvmName("handleSuccess")
inline fun <T : JsonBaseResult> Response<T>.isSuccess(crossinline success: (T) -> Unit) {
    if (isSuccessful()) {
        body()?.let {
            // Any other code, or a null body, skips the callback without notice.
            if (it.code == 1) {
                success(it)
            }
        }
    }
}

@JvmName("handleGlobalSuccess")
inline fun <T> Response<JsonGlobalResult<T>>.isSuccessful(crossinline success: (T) -> Unit) {
    if (isSuccessful()) {
        body()?.let {
            if (it.code == 1) {
                // The global form passes only the unwrapped data field, not the whole envelope.
                success(it.data)
            }
        }
    }
}

@JvmName("handleResult")
inline fun <T : JsonBaseResult> Response<T>.isSuccess(
    crossinline success: (T) -> Unit,
    crossinline fail: (String) -> Unit
) {
    if (isSuccessful()) {
        val result = body()
        if (result != null && result.code == 1) {
            success(result)
        } else {
            // A null body and a non-1 code share this branch, and the server msg is used when
            // present.
            fail(result?.msg ?: "服务器异常，返回数据为空")
        }
    } else {
        // An HTTP error status never reads the body and reports this fixed message.
        fail("服务器异常，无法获取数据")
    }
}

@JvmName("handleGlobalResult")
inline fun <T> Response<JsonGlobalResult<T>>.isSuccessful(
    crossinline success: (T) -> Unit,
    crossinline fail: (String) -> Unit
) {
    if (isSuccessful()) {
        val result = body()
        if (result != null) {
            if (result.code == 1) {
                success(result.data)
            } else {
                // Unlike handleResult, a null body is checked on its own first, though both paths
                // can yield the same "返回数据为空" text.
                fail(result.msg ?: "服务器异常，返回数据为空")
            }
        } else {
            fail("服务器异常，返回数据为空")
        }
    } else {
        fail("服务器异常，无法获取数据")
    }
}

/** The same checks under the name the Java callers use. */
inline fun <T : JsonBaseResult> Response<T>.handle(crossinline success: (T) -> Unit) =
    isSuccess(success)

/**
 * Forwards to the two-callback isSuccess, that is, handleResult.
 */
inline fun <T : JsonBaseResult> Response<T>.handle(
    crossinline success: (T) -> Unit,
    crossinline fail: (String) -> Unit
) = isSuccess(success, fail)
