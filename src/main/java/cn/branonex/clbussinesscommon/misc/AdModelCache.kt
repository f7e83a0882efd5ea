/*
 * Keeps closeable-ad configs keyed by position id in one process-wide map with no locking, so
 * reads and clears are meant for the main thread.
 */
package cn.branonex.clbussinesscommon.misc

import androidx.annotation.MainThread
import cn.branonex.clbussinesscommon.model.CloseableAdConfig

object AdModelCache {
    private val models: MutableMap<String, CloseableAdConfig> = mutableMapOf()

    @MainThread
    fun getModel(positionId: String): CloseableAdConfig? {
        return models[positionId]
    }

    @MainThread
    fun clear() {
        models.clear()
    }
}
