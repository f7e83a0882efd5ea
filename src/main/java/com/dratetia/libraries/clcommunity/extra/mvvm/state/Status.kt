/*
 * Re-exposes the four Resource.Status values as static fields of a top-level object, so callers
 * can import them from this package.
 */
package com.dratetia.libraries.clcommunity.extra.mvvm.state

import com.dratetia.libraries.clcommunity.extra.mvvm.Resource

/**
 * 请求状态的取值，与 [Resource.Status] 相同
 */
object Status {
    @JvmField val SUCCESS = Resource.Status.SUCCESS
    @JvmField val LOADING = Resource.Status.LOADING
    @JvmField val FAILED = Resource.Status.FAILED
    @JvmField val IGNORE = Resource.Status.IGNORE
}
