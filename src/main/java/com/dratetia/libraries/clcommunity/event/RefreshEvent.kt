/*
 * Every constructor argument has a default, and type is set after construction.
 */
package com.dratetia.libraries.clcommunity.event

/**
 * 话题状态刷新（采纳最佳答案等）
 */
class RefreshEvent(val tid: String = "", val goodAnswer: Int = 0, val admires: String? = null) {
    var type: Int = 0
}
