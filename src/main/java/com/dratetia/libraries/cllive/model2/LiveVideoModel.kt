/*
 * Message subclass carrying a single video string, empty by default.
 */
package com.dratetia.libraries.cllive.model2

data class LiveVideoModel(val video: String = "") : LiveMessage()
