/*
 * Holds a city's code and name; toString labels it CityEvent.
 */
package cn.branonex.baojia.params

data class ApiCall(
        val cityCode:String,
        val cityName: String
) {
    override fun toString(): String {
        return "CityEvent(cityCode=$cityCode, cityName=$cityName)"
    }
}
