/*
 * Declares the host callbacks a camera view relies on for logging, error reporting, permission
 * requests, string lookup, delays and optional drawable resources.
 */
package com.dratetia.support.photomaster.callback

import androidx.annotation.DrawableRes

/**
 * 基本方法回调,用于记录日志和错误处理
 */
interface CameraActions {

    fun log(level: Int, msg: String)

    fun logError(level: Int, error: Throwable)

    fun onError(error: Throwable)

    fun requestPermissions(array: Array<String>)

    fun getString(resId: Int): String

    fun getDelay(mode: Int): Long

    @DrawableRes
    fun getDrawableRes(resId: Int): Int?

}
