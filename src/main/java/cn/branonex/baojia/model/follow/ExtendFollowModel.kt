/*
 * Immutable record of extra content for a followed car; all five fields are nullable.
 */
package cn.branonex.baojia.model.follow

data class ExtendFollowModel(val title: String?,
                             val color: String?,
                             val content: String?,
                             val jump_url: String?,
                             val jtexts: String?)
