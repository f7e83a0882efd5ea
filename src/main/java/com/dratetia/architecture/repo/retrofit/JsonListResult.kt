package com.dratetia.architecture.repo.retrofit

/**
 * 列表结构，除了 code、message 返回结果是数组
 */
open class JsonListResult<T>(
        val data: List<T>? = null,
        code: Int = -1,
        message: String = ""
) : JsonBaseResult(code, message)
