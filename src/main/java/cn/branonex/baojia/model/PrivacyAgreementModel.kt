/*
 * Holds a nullable title and content pair.
 */
package cn.branonex.baojia.model

data class PrivacyAgreementModel(
    //标题
    val title:String?,
    //内容
    val content:String?
)
