/*
 * Video entry; duration defaults to 0, url and cover to null.
 */
package cn.branonex.dratetia.model.forum

data class InfoVideoModel(val url: String? = null, val duration: Int = 0, val cover: String? = null)
