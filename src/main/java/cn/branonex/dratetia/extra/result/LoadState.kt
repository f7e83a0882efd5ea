/*
 * Status of a load, built only through the companion factories because the constructor is private;
 * status and message stay writable afterwards.
 */
package cn.branonex.dratetia.extra.result

class LoadState private constructor(@JvmField var status: LoadStatus, @JvmField var message: String?, val error: Throwable?) {

    enum class LoadStatus {
        //请求中，用于UI表现loading
        LOADING,

        //请求成功后且有数据
        SUCCESS,

        //请求失败后或者请求成功后无数据
        FAILED,
    }

    companion object {

        /**
         * Loading and success carry an empty message and no error.
         */
        fun loading() = LoadState(LoadStatus.LOADING, "", null)

        fun success(): LoadState = LoadState(LoadStatus.SUCCESS, "", null)

        fun failed(message: String?, error: Throwable?): LoadState = LoadState(LoadStatus.FAILED, message, error)

        /** The names other callers give failed, and the factory they reach it through. */
        fun error(message: String?, error: Throwable?): LoadState = failed(message, error)

        /**
         * A third alias for failed, with the same result.
         */
        fun failure(msg: String?, obj: Throwable?): LoadState = failed(msg, obj)

        /**
         * Returns the companion itself, so LoadState.factory.failed(...) works.
         */
        val factory get() = this

    }
}
