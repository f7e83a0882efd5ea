/*
 * Immutable attainment entry: title, number and link, each possibly null.
 */
package cn.branonex.dratetia.model.profile

data class PersonalAttainment(
        val title: String?,
        /** 翻倍显示数据  */
        val num: String?,
        /** 跳转网页  */
        val link: String?)
