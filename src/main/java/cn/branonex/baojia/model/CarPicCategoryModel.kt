package cn.branonex.baojia.model

/**
 * 多媒体大分类
 */
class CarPicCategoryModel(
        val common: List<PicCommonModel>?,
        val multi_media_category: List<PicCategoryModel>?
)
