package com.dratetia.support.clwebview.jsbridge.annotation

/**
 * Names the host (first part of a bridge message) under which a BaseJsAction's methods are filed.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class JSHost(val action: String)
