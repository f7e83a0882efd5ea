/*
 * Groups the live info, its topics and pos.
 */
package cn.branonex.dratetia.model.live

/**
 * All fields default to null, so callers must null-check them.
 */
data class LiveModel(
    val live_info: LiveListInfoModel? = null,
    val topic: MutableList<LiveTopicModel>? = null,
    val pos: String? = null
)
