/*
 * Immutable tag with its text, background color and text color, all nullable strings.
 */
package cn.branonex.dratetia.model.forum

data class FollowPkTagModel(val content: String? = null, val bg_color: String? = null, val color: String? = null)
