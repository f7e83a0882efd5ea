/*
 * Banner entry made of eight mutable nullable strings; the data class gives equality and copy over
 * all of them.
 */
package cn.branonex.dratetia.model.profile

data class QuestionBannerModel (
        var id: String? = null,
        var title: String? = null,
        var jumpurl: String? = null,
        var picture: String? = null,
        var type: String? = null,
        var con_type: String? = null,
        var border: String? = null,
        var onlineNum: String? = null)
