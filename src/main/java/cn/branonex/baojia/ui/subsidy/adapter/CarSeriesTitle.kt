/*
 * Holds one optional car series title as a nullable string.
 */
package cn.branonex.baojia.ui.subsidy.adapter

data class CarSeriesTitle(val title: String?)
