package com.dratetia.libraries.clcommunity

import com.dratetia.libraries.clcommunity.data.TagStore

/**
 * 社区模块的入口
 */
object CommunityApp {

    /** 问题标签的本地缓存，与 [CommunityModule.tagStore] 相同 */
    @JvmStatic
    fun tagCache(): TagStore = CommunityModule.instance.tagStore()
}
