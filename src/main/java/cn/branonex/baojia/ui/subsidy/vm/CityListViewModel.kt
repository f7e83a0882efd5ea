/*
 * Tracks the device's current city and exposes the hot and full city lists loaded from
 * CityViewModel. setLocatingState must run first. It creates the LocationData that locateCity and
 * the listener callbacks then change in place and post, and updateLocation does nothing to a null
 * locationData. The code "-2" marks locating and "-1" marks a failed fix.
 */
package cn.branonex.baojia.ui.subsidy.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import cn.branonex.baojia.city.CityViewModel
import cn.branonex.baojia.model.subsidy.CityModel
import cn.branonex.baojia.model.subsidy.LocationData
import com.amap.api.location.AMapLocation
import com.dratetia.support.location.CoordinateConverter

class CityListViewModel(private val application: Application) : AndroidViewModel(application) {

    private val repositoryLazy = lazy { CityViewModel(application) }
    private val repository: CityViewModel
        get() = repositoryLazy.value

    //定位城市
    private var locationData: LocationData? = null
    val locationLiveData = MutableLiveData<LocationData>()

    //热门城市
    val hotCityData = repository.loadHotCities()

    //所有城市
    val cityData = repository.loadCities()

    //定位相关
    private var locationHelper: CoordinateConverter? = null

    fun locateCity() {
        // Skips posting the locating state again when it is already showing.
        if (locationData?.data?.cityCode != "-2") {
            updateLocation("-2", "定位中...")
        }
        locationHelper = CoordinateConverter.getInstance(application)
        locationHelper!!.locationListener = object : CoordinateConverter.LocationListener {
            override fun onLocationChanged(gcjLatLng: AMapLocation) {
                val cityCode = gcjLatLng.cityCode
                // Drops the last character whenever the name contains 市 anywhere, so 上海市 becomes
                // 上海.
                val cityName = gcjLatLng.city?.let {
                    if (it.contains("市")) {
                        it.replaceRange(it.lastIndex, it.lastIndex + 1, "")
                    } else it
                }
                updateLocation(cityCode, cityName)
            }

            override fun onLocationFailed() {
                updateLocation("-1", "定位失败，点击重试")
            }
        }
        locationHelper!!.startLocation()
    }

    fun setLocatingState() {
        locationData = LocationData(CityModel(cityCode = "-2", cityName = "定位中...", py = null))
        locationLiveData.value = locationData
    }

    private fun updateLocation(cityCode: String, cityName: String?) {
        locationData?.data?.cityCode = cityCode
        locationData?.data?.cityName = cityName
        // postValue lets the listener callbacks update from any thread. setLocatingState sets
        // value directly, so it needs the main thread.
        locationLiveData.postValue(locationData)
    }

    override fun onCleared() {
        locationHelper?.stopLocation()
    }

}
