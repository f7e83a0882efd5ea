/*
 * Three mutable, nullable strings with no defaults, so every construction must pass all three
 * explicitly.
 */
package cn.branonex.baojia.model.subsidy

data class CarTypeHotBrandModel (
    var id: String?,
    var name: String?,
    var logo: String?
)
