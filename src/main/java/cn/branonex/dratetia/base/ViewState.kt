package cn.branonex.dratetia.base

class ViewState<T> private constructor(val state: LoadState, val data: T?) {
    companion object Factory {
        /**
         * A null data gives Empty. Any non-null value, even an empty collection, gives Success.
         */
        fun <T> ofData(data: T?): ViewState<T> {
            return data?.let {
                ViewState(LoadState.Success, it)
            } ?: ViewState(LoadState.Empty, data)
        }

        fun <T> ofState(state: LoadState): ViewState<T> {
            return ViewState(state, null)
        }
    }
}
