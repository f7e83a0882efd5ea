/*
 * Closed set of UI states; only Error carries data, a nullable message.
 */
package com.dratetia.libraries.cllive.state2

internal sealed class UiState {
    object Loading : UiState()
    class Error(private val message: String?) : UiState()
    object Empty : UiState()
    object Failure : UiState()
}
