package cn.branonex.dratetia.model.profile

/**
 * 悬赏厅头部
 */
data class QuestionHeadModel (
    /**
     * 全国在线人数
     */
    val online_num: String? = null,
    /**
     * 车友之家标签，跳转车友之家详情页
     */
    val tag: List<QuestionTagModel>? = null
)
