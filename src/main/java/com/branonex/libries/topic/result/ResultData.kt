package com.branonex.libries.topic.result

/** The answer to one query of a repository: the data, or the message of the failure. */
class ResultData<T>(val data: T?, val message: String? = null) {

    val isSuccess: Boolean
        get() = message == null

    companion object {
        @JvmStatic
        fun <T> success(data: T?): ResultData<T> = ResultData(data)

        @JvmStatic
        fun <T> error(message: String): ResultData<T> = ResultData(null, message)
    }
}
