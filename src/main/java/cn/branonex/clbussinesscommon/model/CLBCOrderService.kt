package cn.branonex.clbussinesscommon.model

/**
 * 支付页服务列表
 */
data class CLBCOrderService(
     val items: List<OrderItem>?,
     val title: String?
)
