/*
 * Message subclass carrying an optional list of image strings, null by default.
 */
package com.dratetia.libraries.cllive.model2

data class LiveImageModel(val image: List<String>? = null) : LiveMessage()
