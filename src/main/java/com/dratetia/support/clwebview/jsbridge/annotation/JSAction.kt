package com.dratetia.support.clwebview.jsbridge.annotation

/**
 * Marks a method of a BaseJsAction as the handler of one model (command) of its host.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class JSAction(val model: String)
