/*
 * Fetches business info for an account. submit puts the account id and business string on a
 * trigger, switchMap runs getBusinessInfo for that pair, and submitResult carries the OrderForm,
 * or null on failure.
 */
package cn.branonex.clbussinesscommon.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import cn.branonex.clbussinesscommon.model.OrderForm
import cn.branonex.clbussinesscommon.payment.BusinessRepository

class SubmitOrderViewModel : ViewModel() {
    private val repository = BusinessRepository()

    private val submitTrigger = MutableLiveData<Pair<Int, String>>()
    val submitResult: LiveData<OrderForm?> = Transformations.map(Transformations.switchMap(submitTrigger) {
        repository.getBusinessInfo(it.first, it.second)
    }) {
        if (it.isFailure) null else it.getOrNull()
    }

    fun submit(accountId: Int, business: String) {
        // Assigning value must happen on the main thread.
        submitTrigger.value = Pair(accountId, business)
    }

}
