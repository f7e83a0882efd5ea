/*
 * Bundles a topic id, a post id and the network state of one post operation.
 */
package com.dratetia.libraries.clcommunity.ui.detail.action

import com.dratetia.libraries.clcommunity.extra.mvvm.Resource

data class PostAction(val tid: String, val pid: String, val networkState: Resource)
