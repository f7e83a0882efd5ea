/*
 * Groups VR entries under one section; data class equality compares both fields.
 */
package cn.branonex.baojia.model

data class VrRecommendModel(
    val section_info: VrSectionModel,
    val vr_list: List<VrInfoModel>
)
