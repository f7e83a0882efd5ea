package com.dratetia.support.clwebview.jsbridge.core

/**
 * Being a fun interface, it can be passed to addDispatcher as a lambda.
 */
fun interface JsDispatcher {

    /**
     * 转发消息，返回 false 表示丢弃，或不需要处理，返回 true 表示自己处理。
     * @return 是否处理
     */
    fun dispatch(bridge: JsBridge, message: String?): Boolean
}
