/*
 * Loads the main video data for a car series. loadVideo stores the series id in a trigger, and a
 * switchMap passes each new id to the loadVideoMain method of a VideoViewModel instance, exposing
 * its LiveData as videoData. A later id drops the earlier source.
 */
package cn.branonex.baojia.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import cn.branonex.baojia.model.VideoMainModel
import cn.branonex.baojia.carinfo.VideoViewModel
import com.dratetia.libraries.clui.multitype.ItemList

class CarVideoViewModel(application: Application) :
    AndroidViewModel(application) {

    private val repository = VideoViewModel()
    private val seriesIdTrigger = MutableLiveData<String>()
    val videoData: LiveData<VideoMainModel> = Transformations.switchMap(seriesIdTrigger) {
        repository.loadVideoMain(it)
    }
    private val data = ItemList()

    fun loadVideo(seriesId: String) {
        seriesIdTrigger.value = seriesId
    }
}
