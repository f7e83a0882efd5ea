/*
 * Load states held by Resource and turned into result codes by VideoHandler.
 */
package com.dratetia.libries.clvideolist.helper

enum class LoadState {
    LOADING,
    SUCCESS,
    FAILED,
    IGNORE
}
