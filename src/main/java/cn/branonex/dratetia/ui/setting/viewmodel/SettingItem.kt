/*
 * Describes one settings entry, whose action runs with a Context receiver.
 */
package cn.branonex.dratetia.ui.setting.viewmodel

import android.content.Context

class SettingItem(
    val key: String,
    val name: String,
    val type: Int,
    var summary: String?,
    val action: (Context.() -> Unit)
)
