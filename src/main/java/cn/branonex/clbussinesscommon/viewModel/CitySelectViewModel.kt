/*
 * Supplies a city selector with two lists for one type: a fresh list from the repository, mapped
 * into an ItemList, and a cached list passed on unchanged. loadCity writes the same type to both
 * triggers, so the two loads start together.
 */
package cn.branonex.clbussinesscommon.viewModel

import android.app.Application
import androidx.arch.core.util.Function
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import cn.branonex.clbussinesscommon.model.CLBCCityResultModel
import cn.branonex.clbussinesscommon.payment.CityRepository
import com.dratetia.libraries.clui.multitype.ItemList

class CitySelectViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = CityRepository(application)

    private val cityTrigger = MutableLiveData<Int>()
    private val cacheTrigger = MutableLiveData<Int>()

    val items: LiveData<ItemList> = Transformations.map(Transformations.switchMap(cityTrigger) {
        repository.refreshCityList(it)
    }, ItemsMapper)

    val cache: LiveData<ItemList> = Transformations.switchMap(cacheTrigger) {
        repository.loadCachedCityList(it)
    }

    fun loadCity(type: Int) {
        // Both triggers get the same type. Assigning value must happen on the main thread.
        cityTrigger.value = type
        cacheTrigger.value = type
    }

    private object ItemsMapper : Function<CLBCCityResultModel, ItemList> {
        override fun apply(input: CLBCCityResultModel?): ItemList {
            return ItemList().apply {
                // A null result, a null city list and an empty list all give an empty ItemList.
                // This way the mapper never returns null.
                input?.cityList?.takeIf { it.isNotEmpty() }?.let { addAll(it) }
            }
        }
    }
}
