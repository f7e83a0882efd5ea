/*
 * Describes one topic through text fields, a published Int and image strings.
 */
package cn.branonex.dratetia.model.live

/**
 * Strings default to empty, published defaults to 0 and imgs to null.
 */
data class LiveTopicModel(
        val tid: String = "",
        val title: String = "",
        val content: String = "",
        val pv: String = "",
        val tag_txt: String = "",
        val ctime: String = "",
        val published: Int = 0,
        val imgs: MutableList<String>? = null
)
