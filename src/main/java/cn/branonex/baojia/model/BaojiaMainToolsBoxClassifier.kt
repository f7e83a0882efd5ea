/*
 * ToolsBoxBase subclass whose classifier always returns the fixed key "clbaojia_main".
 */
package cn.branonex.baojia.model

import com.dratetia.support.toolsbox.ToolsBoxBase

class BaojiaMainToolsBoxClassifier : ToolsBoxBase() {
    override fun classifier(): String {
        return "clbaojia_main"
    }
}
