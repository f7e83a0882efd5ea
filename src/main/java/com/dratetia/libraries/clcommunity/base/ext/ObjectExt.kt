/*
 * Runs a block on a value only when that value is not null.
 */
package com.dratetia.libraries.clcommunity.base.ext

/**
 * 空值判断的简写
 */
object ObjectExt {

    /** value 不为空时调用 block */
    @JvmStatic
    fun <T> notNull(value: T?, block: (T) -> Unit) {
        if (value != null) block(value)
    }
}
