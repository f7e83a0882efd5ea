/*
 * Carries a chosen city; toParams gives {city_id: code}, or an empty map when the code is null.
 */
package com.dratetia.libraries.clcommunity.event

/**
 * 车友会列表选择了城市
 */
class CityEvent(val cityCode: String?, val cityName: String?) {

    fun getValue(): String? = cityName

    fun toParams(): Map<String, String> {
        val params = HashMap<String, String>()
        cityCode?.let { params["city_id"] = it }
        return params
    }
}
