package cn.branonex.baojia.model

/**
 * Desc:新能源车-辅助model
 */
data class EvExtraModel(
    val endurance: String?, // 续航
    val power_type_name: String?
)
