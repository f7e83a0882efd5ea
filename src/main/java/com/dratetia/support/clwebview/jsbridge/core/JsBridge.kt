/*
 * Routes page messages through a dispatcher chain and keeps a reflective registry of action
 * methods. dispatch offers each message to dispatchers in insertion order until one claims it;
 * registerAction reads the class's JSHost name and files each method whose JSAction model is not
 * blank under it in actionCaches.
 */
package com.dratetia.support.clwebview.jsbridge.core

import com.dratetia.support.clwebview.CLWebView
import com.dratetia.support.clwebview.jsbridge.annotation.JSAction
import com.dratetia.support.clwebview.jsbridge.annotation.JSHost
import com.dratetia.support.clwebview.jsbridge.model.ActionCacheModel
import com.dratetia.support.clwebview.jsbridge.model.ActionMethod
import java.util.LinkedList

abstract class JsBridge(val webView: CLWebView) {

    abstract fun setup()

    private val dispatchers = LinkedList<JsDispatcher>()

    val actionCaches = hashMapOf<String, ActionCacheModel>()

    open fun dispatch(message: String?) {
        // 循环判断是否需要转发，如果存在处理者则停止传递。
        for (jsDispatcher in dispatchers) {
            // The first dispatcher returning true ends the loop; if none does, the message is
            // dropped.
            if (jsDispatcher.dispatch(this, message)) {
                break
            }
        }
    }

    /**
     * 添加一个新的消息处理者
     */
    fun addDispatcher(dispatcher: JsDispatcher) {
        dispatchers.add(dispatcher)
    }

    /**
     * 注册方法。
     */
    fun registerAction(action: BaseJsAction) {
        action.attachBridge(this)
        val host = action::class.java.getAnnotation(JSHost::class.java)
            ?: throw IllegalStateException(
                "registerJSAction ${action.javaClass.canonicalName} failed,it must annotation by JSAction!"
            )
        if (host.action.isBlank()) {
            throw IllegalStateException(
                "registerJSAction ${action.javaClass.canonicalName} failed,action of JSAction must no be blank!"
            )
        }
        // Merging into an existing entry lets several classes share a host; a repeated model
        // replaces the earlier method.
        val methods = actionCaches[host.action] ?: ActionCacheModel(hashMapOf())
        actionCaches[host.action] = collectActions(action, methods)
    }

    private fun collectActions(action: BaseJsAction, methods: ActionCacheModel): ActionCacheModel {
        val actionClass = action.javaClass
        val methodMap = methods.methods

        // declaredMethods lists the class's own methods only, not inherited ones.
        actionClass.declaredMethods.forEach {
            val method = it.getAnnotation(JSAction::class.java)
            if (method != null) {
                // Methods with a blank model are skipped, so they are never registered.
                val model = method.model.takeIf { value -> value.isNotBlank() }
                if (model != null) {
                    methodMap[model] = ActionMethod(it, action)
                }
            }
        }
        return methods
    }

    fun bindListener(listener: CLWebView.BridgeListener?) {
    }
}
