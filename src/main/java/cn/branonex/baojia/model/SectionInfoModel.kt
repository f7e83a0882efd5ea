/*
 * Describes one section: its id and name, a jump url with its label, and an event parameter.
 */
package cn.branonex.baojia.model

data class SectionInfoModel(
    val section_id:String?,
    val section_name: String?,
    val jump_url: String?,
    val jump_name:String?,
    val event_param:String?
)
