package cn.branonex.clbussinesscommon.model

/**
 * 支付页 order数据
 */
data class CLBCOrderPayDetail(
     val created_at: String?,
     val end_time: Long,
     val order_number: String?,
     val order_type: String?,
     val pay_money: Double,
     val remain_time: Long,
     val serial_number: String?
)
