package cn.branonex.baojia.model

/**
 * 车型图片信息
 */
data class CarTypePicModel(
    val car_info: CommonCarInfo?,//车信息
    val lists: List<PicModel>?,//多媒体列表
    @Transient var isShowMore: Boolean = false //是否显示更多
)
