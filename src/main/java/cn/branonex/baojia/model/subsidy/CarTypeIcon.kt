/*
 * Wraps a list of MainIconModel that stays null unless assigned, so callers must handle null
 * before use.
 */
package cn.branonex.baojia.model.subsidy

data class CarTypeIcon (
    var typeIcon: List<MainIconModel>? = null
)
