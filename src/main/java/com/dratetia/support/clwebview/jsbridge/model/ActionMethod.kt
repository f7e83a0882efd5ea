package com.dratetia.support.clwebview.jsbridge.model

import com.dratetia.support.clwebview.jsbridge.core.BaseJsAction
import java.lang.reflect.Method

/**
 * One registered handler: the annotated method and the action object it is called on.
 */
class ActionMethod(val method: Method, val action: BaseJsAction) {

    fun invoke(vararg args: Any?): Any? {
        method.isAccessible = true
        return method.invoke(action, *args)
    }
}
