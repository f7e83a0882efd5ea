/*
 * @JvmField makes tracker a static field that Java reads as Statistics.tracker.
 */
package com.dratetia.libraries.clcommunity.statistics

import cn.branonex.dratetia.app.Analytics

/**
 * 社区模块的统计
 */
object Statistics {
    @JvmField
    val tracker = Analytics
}
