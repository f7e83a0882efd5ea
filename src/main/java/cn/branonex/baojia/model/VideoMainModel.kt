/*
 * Pairs the shared car details with their video list, and either one may be null.
 */
package cn.branonex.baojia.model

data class VideoMainModel(
    val common: VideoCarInfo?,
    val lists: List<VideoInfoModel>?
)
