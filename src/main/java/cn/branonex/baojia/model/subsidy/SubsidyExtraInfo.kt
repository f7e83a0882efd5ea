/*
 * Mutable holder of an inquiry price and a description.
 */
package cn.branonex.baojia.model.subsidy

/**
 * Not a data class, so equality and toString come from Any.
 */
class SubsidyExtraInfo(var inquiry_price: String, var desc: String)
