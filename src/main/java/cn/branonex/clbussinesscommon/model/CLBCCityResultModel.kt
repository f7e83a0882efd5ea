/*
 * Pairs a nullable list of city trees with a nullable update-time string.
 */
package cn.branonex.clbussinesscommon.model

data class CLBCCityResultModel(
        val cityList: List<CLBCCitySelectModel>?,
        val updateTime: String?
) {
    override fun toString(): String {
        return "CLBCCityResultModel(cityList=$cityList, updateTime=$updateTime)"
    }
}
