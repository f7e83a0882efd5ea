package cn.branonex.dratetia.ui.profile.topic

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.dratetia.api.UserApi
import cn.branonex.dratetia.extra.result.Resource
import cn.branonex.dratetia.model.JsonBaseResult
import com.dratetia.support.cldata.DataFactory

class ClassifyRepository {

    fun loadClassify(classify: String): LiveData<Resource<Int>> {
        val liveData = MutableLiveData<Resource<Int>>()
        liveData.value = Resource.ResourceFactory.loading()
        DataFactory.create(UserApi::class.java).addUserClassify(classify)
                .a(ClassifyCallback(liveData))
        return liveData
    }

    internal class ClassifyCallback(private val data: MutableLiveData<Resource<Int>>) : h.d_2<JsonBaseResult> {
        override fun a(call: h.b<JsonBaseResult>, t: Throwable) {
            data.value = Resource.ResourceFactory.failed("")
        }

        override fun a(call: h.b<JsonBaseResult>, response: h.r<JsonBaseResult>) {
            if (response.c()) {
                val result = response.a()
                if (result != null && result.code == 1) {
                    data.value = Resource.ResourceFactory.success(1)
                } else {
                    data.value = Resource.ResourceFactory.failed(result?.msg
                            ?: "")
                }
            } else {
                data.value = Resource.ResourceFactory.failed("")
            }
        }
    }
}
