/*
 * Wraps one CityModel in a transient field, which Gson skips by default.
 */
package cn.branonex.baojia.model.subsidy

data class LocationData (
    @Transient
    var data: CityModel
)
