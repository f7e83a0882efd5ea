/*
 * Groups an order form's optional statistics with its non-null list of form entries.
 */
package cn.branonex.clbussinesscommon.model

data class OrderForm(
        val statistics: OrderStatistics?,
        val form: List<CLBCOrderService>,
) {
    override fun toString(): String {
        return "CLBCOrderForm(statistics=$statistics, form=$form)"
    }
}
