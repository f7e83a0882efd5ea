/*
 * Supplies the posting page address as a function: a test address in debug builds, the production
 * address otherwise.
 */
package cn.branonex.dratetia.ui.scan

import cn.branonex.dratetia.app.AppInitializer

internal object PostingUrlProvider : () -> String {
    override fun invoke(): String {
        return if (AppInitializer.isDebugBuild())
            "http://wap-test.posting.example/pc-posting/pc-posting/index.html"
        else
            "https://ft.posting.example/"
    }
}
