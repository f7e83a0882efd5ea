/*
 * Typed twin of Resource that uses the same Status enum. ResourceFactory and the companion both
 * build instances, and their success and empty factories give identical results.
 */
package com.dratetia.libraries.clcommunity.extra.mvvm

/**
 * 带数据类型的请求状态
 */
class Resource2<T>(var status: Resource.Status, var message: String? = null, var data: T? = null) {

    /** 状态取值，与 [Resource.Status] 相同 */
    object Status {
        @JvmField val SUCCESS = Resource.Status.SUCCESS
        @JvmField val LOADING = Resource.Status.LOADING
        @JvmField val FAILED = Resource.Status.FAILED
        @JvmField val IGNORE = Resource.Status.IGNORE
    }

    object ResourceFactory {
        /** 一个空的（加载中）状态，由调用者填写 */
        @JvmStatic
        fun <T> create(): Resource2<T> = Resource2(Resource.Status.LOADING)

        @JvmStatic
        fun <T> success(data: T?): Resource2<T> = Resource2(Resource.Status.SUCCESS, null, data)

        /**
         * empty is IGNORE rather than SUCCESS with null data, so it stays distinguishable from
         * success(null).
         */
        @JvmStatic
        fun <T> empty(): Resource2<T> = Resource2(Resource.Status.IGNORE)
    }

    companion object {
        @JvmStatic
        fun <T> loading(): Resource2<T> = Resource2(Resource.Status.LOADING)

        @JvmStatic
        fun <T> success(data: T?): Resource2<T> = Resource2(Resource.Status.SUCCESS, null, data)

        /**
         * The only factory here that sets a message.
         */
        @JvmStatic
        fun <T> error(message: String?): Resource2<T> = Resource2(Resource.Status.FAILED, message)

        @JvmStatic
        fun <T> empty(): Resource2<T> = Resource2(Resource.Status.IGNORE)
    }
}
