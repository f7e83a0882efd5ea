/*
 * Immutable holder for a name, an avatar and a series name; each field may be null.
 */
package cn.branonex.dratetia.model.forum

data class CarTipModel constructor(val name: String? = null, val avatar: String? = null, val seriesName: String? = null)
