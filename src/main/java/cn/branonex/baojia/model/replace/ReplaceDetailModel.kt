/*
 * Pairs the new and old car details; either side may be null.
 */
package cn.branonex.baojia.model.replace

data class ReplaceDetailModel(
    val new: ReplaceCarModel?,
    val old: ReplaceCarModel?,
)
