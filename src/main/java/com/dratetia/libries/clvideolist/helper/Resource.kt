/*
 * Wraps a load result as a LoadState plus an optional message and data; the private constructor
 * means instances come only from the companion builders or Factory.
 */
package com.dratetia.libries.clvideolist.helper

class Resource<T> private constructor(
    var state: LoadState,
    var message: String?,
    var data: T?
) {
    companion object {
        fun <T> loading(): Resource<T> {
            return Resource(LoadState.LOADING, "", null)
        }

        fun <T> success(data: T?): Resource<T> {
            return Resource(LoadState.SUCCESS, "", data)
        }

        fun <T> failure(message: String?): Resource<T> {
            return Resource(LoadState.FAILED, message, null)
        }

        /**
         * Same as failure; loading and FACTORY.create both give LOADING with an empty message and
         * null data.
         */
        fun <T> error(message: String?): Resource<T> = failure(message)

        /** Makes an empty (loading) resource for the caller to fill in. */
        val FACTORY = Factory
    }

    object Factory {
        fun <T> create(): Resource<T> = Resource(LoadState.LOADING, "", null)

    }
}
