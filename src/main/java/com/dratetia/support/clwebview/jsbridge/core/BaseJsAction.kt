/*
 * Base class that each JSHost action extends so JsBridge can register it.
 */
package com.dratetia.support.clwebview.jsbridge.core

open class BaseJsAction {

    fun attachBridge(bridge: JsBridge) {
    }
}
