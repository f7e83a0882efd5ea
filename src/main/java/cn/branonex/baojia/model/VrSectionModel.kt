/*
 * Wraps a single section name, held by VrRecommendModel as section_info.
 */
package cn.branonex.baojia.model

data class VrSectionModel(
    val section_name: String
)
