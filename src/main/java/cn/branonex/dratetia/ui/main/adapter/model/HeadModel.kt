/*
 * Immutable header item holding a name, a link label and the link; none of them can be null.
 */
package cn.branonex.dratetia.ui.main.adapter.model

data class HeadModel(val name: String, val linkName: String, val link: String)
