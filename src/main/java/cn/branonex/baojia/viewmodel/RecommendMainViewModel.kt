/*
 * Loads recommended car lists. Each loadRecommend call sets a Unit trigger, and the switchMap asks
 * a RecomCarViewModel instance for loadRecomCars again, exposing its LiveData as recommendData. A
 * repeated call replaces the previous source, so the method also serves as a refresh.
 */
package cn.branonex.baojia.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import cn.branonex.baojia.model.RecomTypeCarListModel
import cn.branonex.baojia.viewmodel.recom.RecomCarViewModel

class RecommendMainViewModel(application: Application) :
    AndroidViewModel(application) {

    private val repository = RecomCarViewModel()
    private val recommendTrigger = MutableLiveData<Unit>()
    val recommendData: LiveData<List<RecomTypeCarListModel>> = Transformations.switchMap(recommendTrigger) {
        repository.loadRecomCars()
    }

    fun loadRecommend() {
        recommendTrigger.value = Unit
    }

}
