/*
 * Pairs a Resource.Status with an optional message; the nested Status object re-exposes the enum
 * values as static fields.
 */
package com.dratetia.libraries.clcommunity.extra.mvvm

/**
 * 网络请求状态，取值与 [Resource.Status] 相同
 */
class NetworkState(val status: Resource.Status, val message: String? = null) {

    object Status {
        @JvmField val SUCCESS = Resource.Status.SUCCESS
        @JvmField val LOADING = Resource.Status.LOADING
        @JvmField val FAILED = Resource.Status.FAILED
        @JvmField val IGNORE = Resource.Status.IGNORE
    }
}
