/*
 * Pairs a load state with data. The private constructor leaves the companion factories as the only
 * way to build one: fromData and success choose Hidden or Empty from nullness, and the state-based
 * ones carry no data.
 */
package com.dratetia.libraries.clcommunity.extra

/**
 * 一次请求的结果：加载状态与数据。成功时状态为 [LoadState.Hidden]，没有数据时为 [LoadState.Empty]
 */
class Resource<out T> private constructor(val state: LoadState, val data: T?) {

    val loadState: LoadState
        get() = state

    companion object {

        /** 有数据时为成功，没有数据时为空 */
        @JvmStatic
        fun <T> fromData(data: T?): Resource<T> =
            Resource(if (data != null) LoadState.Hidden else LoadState.Empty, data)

        @JvmStatic
        fun <T> success(data: T?): Resource<T> = fromData(data)

        /** 只有状态，没有数据 */
        @JvmStatic
        fun <T> fromState(state: LoadState): Resource<T> = Resource(state, null)

        /**
         * of, error and fromState are interchangeable; each builds a data-less Resource with the
         * given state.
         */
        @JvmStatic
        fun <T> of(state: LoadState): Resource<T> = fromState(state)

        @JvmStatic
        fun <T> error(state: LoadState): Resource<T> = fromState(state)

        @JvmStatic
        fun <T> loading(): Resource<T> = fromState(LoadState.Loading)
    }
}
