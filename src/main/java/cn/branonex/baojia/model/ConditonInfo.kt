package cn.branonex.baojia.model

/**
 * 符合条件内配置信息
 */
data class ConditonInfo(
    val condition_name: String?,//配置名称
    val condition_field: String?//配置对应字段
)
