/*
 * A sealed set of load states for a page, where Error carries an optional message to show.
 */
package cn.branonex.dratetia.base

sealed class LoadState {
    object Loading : LoadState()
    object Empty : LoadState()
    class Error(val message: String?, private val throwable: Throwable? = null) : LoadState()
    object Success : LoadState()
    object Idle : LoadState()
}
