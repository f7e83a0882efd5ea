/*
 * Immutable record of a post request's tid, pid and load result.
 */
package com.dratetia.libraries.clinfo.ui.detail.helper

import com.dratetia.libraries.clinfo.extra.state.LoadResult

data class PostAction(val tid: String, val pid: String, val networkState: LoadResult)
