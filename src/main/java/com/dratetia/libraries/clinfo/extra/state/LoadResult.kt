/*
 * Describes a request outcome as a status, a message and an optional throwable, built only through
 * the companion factory because the constructor is private. Only failed and error attach a
 * throwable; loading and success leave it null, and @JvmOverloads lets Java callers omit their
 * message.
 */
package com.dratetia.libraries.clinfo.extra.state

/**
 * 说明：请求结果
 */
class LoadResult private constructor(
    val status: Status,
    var message: String, val throwable: Throwable?
) {
    enum class Status {
        LOADING,
        SUCCESS,
        FAILED
    }

    companion object FACTORY {

        // 加载中
        @JvmOverloads
        fun loading(msg: String = ""): LoadResult {
            return LoadResult(Status.LOADING, msg, null)
        }

        // 加载成功
        @JvmOverloads
        fun success(msg: String = ""): LoadResult {
            return LoadResult(Status.SUCCESS, msg, null)
        }

        // 加载失败
        fun failed(message: String, e: Throwable?): LoadResult {
            return LoadResult(Status.FAILED, message, e)
        }

        /** [failed] under the name some view models call it by. */
        fun error(message: String, e: Throwable?): LoadResult = failed(message, e)
    }
}
