package cn.branonex.clbussinesscommon.model

/**
 * 支付弹窗的统计事件
 */
data class OrderStatistics(
     val dialogExposure: String?,
     val dialogPay: String?,
     val event: String?,
     val payButton: String?
)
