/*
 * Holds one nullable description string, used as the common part of RankCarModel.
 */
package cn.branonex.baojia.model

data class RankCommonModel(val desc:String?)
