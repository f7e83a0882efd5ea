/*
 * Holds a tid and pid pair with a mutable integer code.
 */
package com.dratetia.libraries.clcommunity.ui.detail.data

data class AdmireResult(
    val tid: String,
    val pid: String,
    var code: Int
)
