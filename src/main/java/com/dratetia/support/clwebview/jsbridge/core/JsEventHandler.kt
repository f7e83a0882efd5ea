/*
 * Base for handlers that receive bridge messages as nullable strings.
 */
package com.dratetia.support.clwebview.jsbridge.core

abstract class JsEventHandler(protected val bridge: JsBridge) {

    /**
     * 处理接收到的消息。
     */
    abstract fun onMessage(message: String?)

}
