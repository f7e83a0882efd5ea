/*
 * Pairs a LoadState with optional data; the private constructor forces creation through the
 * Factory methods.
 */
package com.dratetia.libraries.cllive.state

class Resource<out T> private constructor(
    val state: LoadState, val data: T?) {

    companion object Factory {
        fun <T> fromData(data: T?): Resource<T> {
            // Non-null data gives SuccessState and null gives EmptyState, so fromData(null) yields
            // EmptyState with null data.
            return if (data != null) {
                Resource<T>(LoadState.SuccessState, data)
            } else {
                Resource<T>(LoadState.EmptyState, data)
            }
        }

        /**
         * Carries no data, which suits states such as loading or error.
         */
        fun <T> fromState(state: LoadState): Resource<T> {
            return Resource<T>(state, null)
        }
    }
}
