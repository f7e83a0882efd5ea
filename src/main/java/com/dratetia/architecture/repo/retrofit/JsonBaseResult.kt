package com.dratetia.architecture.repo.retrofit

/**
 * 基础结构，除了 code、message 什么数据都没有
 */
open class JsonBaseResult(
        val code: Int = -1,
        val message: String = ""
)
