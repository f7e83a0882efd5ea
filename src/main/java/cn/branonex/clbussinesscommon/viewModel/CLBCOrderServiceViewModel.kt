/*
 * Turns request keys into order data: an id starts a customer-service link lookup, and a
 * string/number pair starts an order-detail status lookup. Each result is reduced to a nullable
 * value.
 */
package cn.branonex.clbussinesscommon.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import cn.branonex.clbussinesscommon.model.CustomerService
import cn.branonex.clbussinesscommon.model.OrderEvaluate
import cn.branonex.clbussinesscommon.payment.OrderRepository

class CLBCOrderServiceViewModel : ViewModel() {

    private val repository = OrderRepository()

    private val idTrigger = MutableLiveData<Int>()
    /**
     * switchMap moves to the repository's LiveData for the newest id, so results for an earlier id
     * stop reaching this chain once a new id is set.
     */
    private val customerService: LiveData<CustomerService?> = Transformations.map(Transformations.switchMap(idTrigger) {
        repository.loadCustomerServiceLink(it)
    }) {
        // A failed result becomes null, so observers cannot tell a failure from a missing value.
        if (it.isFailure) null else it.getOrNull()
    }

    private val requestTrigger = MutableLiveData<Pair<String, Int>>()
    private val orderDetail: LiveData<OrderEvaluate?> = Transformations.map(Transformations.switchMap(requestTrigger) {
        repository.loadOrderDetailStatus(it.first, it.second)
    }) {
        if (it.isFailure) null else it.getOrNull()
    }
}
