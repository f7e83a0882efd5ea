/*
 * Carries a chosen car series; toParams gives {car_id: id}, or an empty map when the id is null.
 */
package com.dratetia.libraries.clcommunity.event

/**
 * 车友会列表选择了车系
 */
class CarTypeEvent(val seriesId: String?, val seriesName: String?) {

    fun getValue(): String? = seriesName

    fun toParams(): Map<String, String> {
        val params = HashMap<String, String>()
        seriesId?.let { params["car_id"] = it }
        return params
    }
}
