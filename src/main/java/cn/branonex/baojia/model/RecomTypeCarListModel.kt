/*
 * Groups one section's SectionInfoModel with its list of RankCarInfo entries; either may be null.
 */
package cn.branonex.baojia.model

data class RecomTypeCarListModel(
    val section_info: SectionInfoModel?,
    val lists: List<RankCarInfo>?
)
