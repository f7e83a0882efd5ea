/*
 * Describes one video: an optional cover and URL, plus a required integer duration and title.
 */
package cn.branonex.baojia.model

data class VideoInfoModel(
    val video_cover: String?,
    val video_url: String?,
    val video_duration: Int,
    val title: String
)
