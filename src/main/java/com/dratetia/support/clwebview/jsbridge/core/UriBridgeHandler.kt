/*
 * Base for handlers tied to both a bridge and a specific Uri.
 */
package com.dratetia.support.clwebview.jsbridge.core

import android.net.Uri

abstract class UriBridgeHandler(
    protected val bridge: JsBridge,
    protected val uri: Uri,
)
