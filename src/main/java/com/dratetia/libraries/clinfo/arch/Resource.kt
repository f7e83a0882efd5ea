package com.dratetia.libraries.clinfo.arch

import com.dratetia.libraries.clcommunity.extra.LoadState

/**
 * A load's outcome for the information pages: its page state (LoadState) and its data. A failure
 * that is no page state (a network error, a server refusal) stays in failure.
 */
class Resource<T> private constructor(val state: LoadState?, val data: T?, val failure: Any?) {

    companion object {
        @JvmStatic
        fun <T> success(data: T?): Resource<T> = Resource(null, data, null)

        /** A page state or a failure, without data. */
        @JvmStatic
        fun <T> fromState(state: Any): Resource<T> =
            if (state is LoadState) Resource(state, null, null) else Resource(null, null, state)

        /** A page state, a failure, or else the data itself. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> wrap(value: Any?): Resource<T> = when (value) {
            is LoadState -> Resource(value, null, null)
            is Throwable -> Resource(null, null, value)
            else -> Resource(null, value as T?, null)
        }
    }
}
