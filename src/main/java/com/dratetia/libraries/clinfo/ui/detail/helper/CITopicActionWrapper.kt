/*
 * Pairs a TopicAction with a type string and a message.
 */
package com.dratetia.libraries.clinfo.ui.detail.helper

data class CITopicActionWrapper(
    val action: TopicAction,
    val type: String,
    val msg: String
)
