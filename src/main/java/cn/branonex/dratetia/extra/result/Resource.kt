/*
 * Pairs a load status and message with optional data of type T. Only success carries data, and
 * error builds the same value as failed.
 */
package cn.branonex.dratetia.extra.result

class Resource<T> private constructor(
        var status: LoadState.LoadStatus,
        var message: String?,
        val data: T?) {

    companion object ResourceFactory {

        fun <T> loading() = Resource<T>(LoadState.LoadStatus.LOADING, "", null)

        fun <T> success(data: T?) = Resource<T>(LoadState.LoadStatus.SUCCESS, "", data)

        fun <T> failed(message: String?): Resource<T> = Resource(LoadState.LoadStatus.FAILED, message, null)

        /**
         * Same as failed: FAILED status, the given message and null data.
         */
        fun <T> error(message: String?): Resource<T> = failed(message)
    }
}
