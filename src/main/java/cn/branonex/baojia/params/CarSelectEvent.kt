/*
 * Describes a selected car by brand, series, year and car type, with its ids kept as strings;
 * toString labels it CarTypeSelectEvent.
 */
package cn.branonex.baojia.params

data class CarSelectEvent(
        val brandName: String,

        val seriesId: String,
        val seriesName: String,

        val year: String,

        val carTypeName: String,
        val carTypeId: String
) {
    override fun toString(): String {
        return "CarTypeSelectEvent(brandName=$brandName, seriesId=$seriesId, seriesName=$seriesName, year=$year, carTypeName=$carTypeName, carTypeId=$carTypeId)"
    }
}
