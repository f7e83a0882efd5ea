/*
 * Holds one shared instance. Its tag store is created on first use from CourierManager's
 * configured context and kept for later calls.
 */
package com.dratetia.libraries.clcommunity

import com.dratetia.libraries.clcommunity.data.TagStore
import com.dratetia.support.courier.CourierManager

/**
 * 社区模块的共享对象
 */
class CommunityModule private constructor() {

    private var store: TagStore? = null

    /** 问题标签的本地缓存 */
    fun tagStore(): TagStore {
        return store ?: TagStore(CourierManager.getInstance().config.context).also { store = it }
    }

    companion object {
        @JvmStatic
        val instance: CommunityModule = CommunityModule()
    }
}
