/*
 * Exposes picture categories and VR info for a series as LiveData, each loaded when its query
 * LiveData is set. switchMap makes each exposed LiveData follow only the latest query.
 */
package cn.branonex.baojia.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import cn.branonex.baojia.model.CarPicCategoryModel
import cn.branonex.baojia.model.VrInfoModel
import cn.branonex.baojia.carinfo.PicViewModel

class CarPicViewModel (application: Application) : AndroidViewModel(application) {
    private val repository = PicViewModel()
    private val categoryQuery = MutableLiveData<Pair<String?, String?>>()
    private val categoryData: LiveData<CarPicCategoryModel?>
    private val vrSeriesId = MutableLiveData<String?>()
    private val vrInfoData: LiveData<VrInfoModel?>
    private val picQuery = MutableLiveData<MutableMap<String, String>>()

    init {
        // Passes the pair to the repository in stored order, city ID first and series ID second,
        // as queryCategory builds it.
        categoryData = Transformations.switchMap(categoryQuery) { value: Pair<String?, String?> ->
            repository.loadCarPicCategory(value.first, value.second)
        }
        // Nothing loads until loadVrInfo sets an ID and a caller observes getVrInfoData.
        vrInfoData = Transformations.switchMap(vrSeriesId) { id ->
            repository.loadVrInfo(id)
        }

        Transformations.switchMap(picQuery) { query ->
            repository.loadPicCar(query)
        }
    }

    fun getCategoryData(): LiveData<CarPicCategoryModel?> {
        return categoryData
    }

    fun getVrInfoData(): LiveData<VrInfoModel?> {
        return vrInfoData
    }

    fun queryCategory(cityId: String?, serialId: String?) {
        categoryQuery.value = Pair(cityId, serialId)
    }

    fun loadVrInfo(seriesId: String) {
        vrSeriesId.value = seriesId
    }
}
