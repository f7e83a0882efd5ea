package cn.branonex.dratetia.model.live

/**
 * 直播间状态
 */
data class LiveStatusModel(
        val status: Int = 0,
        val status_text: String = ""
)
