/*
 * Supplies the lazy initializer that builds the single FlashInfoManager.
 */
package com.dratetia.libraries.clinfo.ui.info

internal object FlashInfoManagerFactory : Function0<FlashInfoManager> {
    override fun invoke() = FlashInfoManager()
}
