/*
 * Wraps a list of MainHotCarModel that stays null unless set, so readers must null-check it before
 * iterating.
 */
package cn.branonex.baojia.model.subsidy

data class CarTypeHotCar (
    var hotCar: List<MainHotCarModel>? = null
)
