/*
 * Mutable request outcome made of a status, message, data and throwable, built by companion
 * factories, one per status except IGNORE.
 */
package com.dratetia.libraries.clcommunity.extra.mvvm

/**
 * 一次请求的状态：加载中、成功或失败，附带提示与数据
 */
open class Resource(var status: Status, var message: String? = null, var data: Any? = null) {

    /**
     * Set only through error at creation; the other factories leave it null.
     */
    var throwable: Throwable? = null

    enum class Status {
        SUCCESS, LOADING, FAILED, IGNORE
    }

    /** [Status] 的另一个名字 */
    object ResourceStatus {
        @JvmField val SUCCESS = Status.SUCCESS
        @JvmField val LOADING = Status.LOADING
        @JvmField val FAILED = Status.FAILED
        @JvmField val IGNORE = Status.IGNORE
    }

    companion object {
        @JvmStatic
        fun loading(): Resource = Resource(Status.LOADING)

        @JvmStatic
        fun loading(message: String?): Resource = Resource(Status.LOADING, message)

        @JvmStatic
        fun success(): Resource = Resource(Status.SUCCESS)

        /**
         * success keeps message null, so any text must be assigned afterwards.
         */
        @JvmStatic
        fun success(data: Any?): Resource = Resource(Status.SUCCESS, null, data)

        /**
         * JvmOverloads also gives Java an error(message) form, with the throwable defaulting to
         * null.
         */
        @JvmStatic
        @JvmOverloads
        fun error(message: String?, throwable: Throwable? = null): Resource =
            Resource(Status.FAILED, message).also { it.throwable = throwable }
    }
}
