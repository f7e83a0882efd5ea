/*
 * Loads classify data for a label string from ClassifyRepository through switchMap. labelState is
 * a separate Int value that resetState sets to 1.
 */
package cn.branonex.dratetia.ui.profile.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import cn.branonex.dratetia.extra.result.Resource
import cn.branonex.dratetia.ui.profile.topic.ClassifyRepository

class UserLabelViewModel : ViewModel() {

    private val classifyRepository = ClassifyRepository()

    val labelState = MutableLiveData<Int>()
    private val labelsInput = MutableLiveData<String>()
    val labelResult: LiveData<Resource<Int>> = Transformations.switchMap(labelsInput) {
        // When the input is null the function returns null, so labelResult has no source and emits
        // nothing new.
        return@switchMap it?.let { classifyRepository.loadClassify(it) }
    }

    fun resetState() {
        labelState.value = 1
    }

    fun loadLabels(labels: String) {
        labelsInput.value = labels
    }

}
