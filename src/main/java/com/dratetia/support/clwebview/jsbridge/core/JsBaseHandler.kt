/*
 * Abstract base for handlers constructed around a JsBridge.
 */
package com.dratetia.support.clwebview.jsbridge.core

abstract class JsBaseHandler(bridge: JsBridge)
