package com.dratetia.clshare.model

import java.io.Serializable

/**
 * 分享资源模型
 */
class ShareInfo : Serializable {
    /**
     * 分享的标题
     */
    var title: String? = null
    /**
     * 分享的文字内容
     */
    var content: String? = null
    /**
     * 链接地址
     */
    var url: String? = null
    /**
     * 图片的链接
     */
    var imageUrl: String? = null

    /**
     * ShareInfo is Serializable, so every field added here must be serializable too.
     */
    var text: String? = null

    var type: Int = 0

    var thumbUrl: String? = null

    var enabled: Boolean = false

    /** 收藏的对象类型，1 为话题 */
    var favoriteType: Int = 0

    var shareStyle: Int = 0

    /**
     * 访问附加参数
     */
    var extra: String? = null

    /**
     * 图片的本地地址
     */
    var imagePath: String? = null

    var total: Int = 0
    var index: Int = 0

    var position: Int = 0

    var callbackUrl: String? = null
}
