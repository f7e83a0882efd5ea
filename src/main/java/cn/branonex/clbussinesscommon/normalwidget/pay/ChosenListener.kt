package cn.branonex.clbussinesscommon.normalwidget.pay

import cn.branonex.clbussinesscommon.model.order.Wallet

/**
 * Delivers the chosen coupon strings and the wallet together in a single callback.
 */
interface ChosenListener {

    fun onChosen(selectCoupons: List<String>, wallet: Wallet) = onPayChannelSelected(selectCoupons.toMutableList(), wallet)

    /** The form the pay screen answers: the chosen pay channels and the wallet. */
    fun onPayChannelSelected(payChannels: MutableList<String>, payChannelInfo: Wallet) {}
}
