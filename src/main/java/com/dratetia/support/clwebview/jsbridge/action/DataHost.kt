/*
 * An empty bridge action registered under the "data" host, declaring no action methods.
 */
package com.dratetia.support.clwebview.jsbridge.action

import com.dratetia.support.clwebview.jsbridge.annotation.JSHost
import com.dratetia.support.clwebview.jsbridge.core.BaseJsAction

@JSHost(action = "data")
class DataHost : BaseJsAction()
