/*
 * Four strings, all defaulting to empty, so no field is ever null and construction needs no
 * arguments.
 */
package cn.branonex.baojia.model.subsidy

data class CarInfoModel(
    val image: String = "",
    val alias_name: String = "",
    val id: String = "",
    val tag: String = ""
)
