/*
 * Declares a top-level constant that Java code reaches through the CarTypeModelKt class.
 */
@file:JvmName("CarTypeModelKt")

package cn.branonex.baojia.model.subsidy

const val CAR_ICON = 2
