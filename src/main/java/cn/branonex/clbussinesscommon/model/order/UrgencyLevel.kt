/*
 * Two-value enum marking an order as either not urgent or urgent.
 */
package cn.branonex.clbussinesscommon.model.order

/**
 * 订单紧急程度
 */
enum class UrgencyLevel{
    NONE, URGENT
}
