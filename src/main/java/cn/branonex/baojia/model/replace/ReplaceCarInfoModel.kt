/*
 * Car summary record; serialName and price are its only non-nullable fields.
 */
package cn.branonex.baojia.model.replace

data class ReplaceCarInfoModel(
    val serialId : String?,
    val picture : String?,
    val name : String?,
    val serialName : String,
    val carName : String?,
    val price : String
)
