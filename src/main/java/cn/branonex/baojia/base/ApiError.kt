/*
 * Outcome of a request: failed with an optional cause, returned no body, or succeeded.
 */
package cn.branonex.baojia.base

sealed class ApiError {
    class Error(val error: Throwable? = null) : ApiError()

    object Empty : ApiError()

    object Success : ApiError()

}
