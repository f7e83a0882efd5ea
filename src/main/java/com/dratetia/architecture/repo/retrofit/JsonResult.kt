package com.dratetia.architecture.repo.retrofit

/**
 * Json 结构
 */
open class JsonResult<T>(
        val data: T? = null,
        code: Int = -1,
        message: String = ""
) : JsonBaseResult(code, message)
