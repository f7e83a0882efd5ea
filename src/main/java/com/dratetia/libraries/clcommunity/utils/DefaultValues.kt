package com.dratetia.libraries.clcommunity.utils

import com.dratetia.libraries.clcommunity.R

/**
 * 广告没有头像或名字时显示的内容
 */
object DefaultValues {

    /** 默认头像（资源图片的地址） */
    @JvmStatic
    fun avatarUrl(): String = "res:///" + R.drawable.clcom_generic_avatar_default

    /**
     * Returns the same text on every call, whatever the ad.
     */
    @JvmStatic
    fun defaultName(): String = "车友推荐"
}
