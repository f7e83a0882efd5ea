/*
 * Data class for an optional title that defaults to null. Because the property is private, only
 * equals, hashCode and toString use it.
 */
package cn.branonex.dratetia.ui.main.adapter

data class TitleModel(private val title: String? = null)
