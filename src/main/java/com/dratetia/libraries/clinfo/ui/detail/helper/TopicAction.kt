/*
 * Mutable pair of a topic id and its load result.
 */
package com.dratetia.libraries.clinfo.ui.detail.helper

import com.dratetia.libraries.clinfo.extra.state.LoadResult

data class TopicAction(
    var tid: String,
    var networkState: LoadResult
)
