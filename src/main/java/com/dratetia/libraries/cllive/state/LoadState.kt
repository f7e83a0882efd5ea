/*
 * Closed set of load states: loading, success, empty, or error with an optional message and cause.
 */
package com.dratetia.libraries.cllive.state

sealed class LoadState {

    object LoadingState : LoadState()
    class ErrorState(private val message : String?, private val throwable: Throwable? = null): LoadState()
    object SuccessState : LoadState()

    object EmptyState : LoadState()
}
