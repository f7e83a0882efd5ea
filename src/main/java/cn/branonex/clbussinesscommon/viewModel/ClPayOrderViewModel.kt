/*
 * Backs a paid-order screen. Each action writes an (order type, order number) pair to its own
 * trigger, and switchMap starts the matching repository call. Pay details are reduced to null on
 * failure, while every other call's Result is passed through as is. requestOrder drives the
 * details, and requestRefund drives the check call.
 */
package cn.branonex.clbussinesscommon.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import cn.branonex.clbussinesscommon.model.CLBCOrderPayDetail
import cn.branonex.clbussinesscommon.payment.OrderRepository2
import com.dratetia.architecture.result.Result

class ClPayOrderViewModel : ViewModel() {
    val repository = OrderRepository2()

    private val orderTrigger = MutableLiveData<Pair<Int, String>>()
    /**
     * A new pair replaces the previous request's source, so only the latest order's details reach
     * observers.
     */
    val orderDetail: LiveData<CLBCOrderPayDetail?> = Transformations.map(Transformations.switchMap(orderTrigger) {
        repository.getPayInfo(it.first, it.second)
    }) {
        if (it.isFailure) null else it.getOrNull()
    }

    private val refundTrigger = MutableLiveData<Pair<Int,String>>()
    /**
     * The identity map forwards each Result unchanged, keeping the failure information that
     * orderDetail discards.
     */
    val refundResult: LiveData<Result<Unit>> = Transformations.map(Transformations.switchMap(refundTrigger) {
        repository.checkPayOrder(it.first,it.second)
    }) {
        it
    }

    private val cancelTrigger = MutableLiveData<Pair<Int,String>>()
    private val cancelResult: LiveData<Result<Unit>> = Transformations.map(Transformations.switchMap(cancelTrigger) {
        repository.cancelOrder(it.first,it.second)
    }) {
        it
    }

    private val confirmTrigger = MutableLiveData<Pair<Int,String>>()
    private val confirmResult: LiveData<Result<Unit>> = Transformations.map(Transformations.switchMap(confirmTrigger) {
        repository.deleteOrder(it.first,it.second)
    }) {
        it
    }

    fun requestOrder(orderType: Int,orderNumber: String){
        orderTrigger.value=Pair(orderType,orderNumber)
    }
    /**
     * Runs repository.checkPayOrder for this pair, and its Result appears on refundResult.
     */
    fun requestRefund(orderType: Int,orderNumber: String){
        refundTrigger.value=Pair(orderType,orderNumber)
    }
}
