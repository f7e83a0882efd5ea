/*
 * Pairs a LoadState with optional data; the constructor is private, so instances come only from
 * the factory.
 */
package cn.branonex.dratetia.base

class ViewState<T> private constructor(val state: LoadState, val data: T?) {
    companion object Factory {
        fun <T> ofData(data: T?): ViewState<T> {
            // Non-null data gives Success with that data, and null gives Empty with null data.
            return data?.let {
                ViewState(LoadState.Success, it)
            } ?: ViewState(LoadState.Empty, data)
        }

        fun <T> ofState(state: LoadState): ViewState<T> {
            return ViewState(state, null)
        }

        /** ofData and ofState under the names the question lists call. */
        fun <T> withData(data: T?): ViewState<T> = ofData(data)

        /**
         * withState, success and fromState are plain aliases that delegate to ofState or ofData.
         */
        fun <T> withState(state: LoadState): ViewState<T> = ofState(state)

        fun <T> success(data: T?): ViewState<T> = ofData(data)

        fun <T> fromState(state: LoadState): ViewState<T> = ofState(state)
    }
}
