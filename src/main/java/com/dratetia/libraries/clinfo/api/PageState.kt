/*
 * Sealed page states: loading, an error with an optional message, or empty.
 */
package com.dratetia.libraries.clinfo.api

sealed class PageState {
    object Loading : PageState()
    class Error(val message: String?): PageState()
    object Empty : PageState()
}
