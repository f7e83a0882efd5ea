/*
 * A list of FilterCarInfo entries plus pos and more strings, each nullable.
 */
package cn.branonex.baojia.model

data class FilterCarModel(
    val lists: List<FilterCarInfo>?,
    val pos: String?,
    val more: String?
)
