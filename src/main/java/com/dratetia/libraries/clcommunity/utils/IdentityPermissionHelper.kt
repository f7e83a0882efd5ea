/*
 * Decides whether a user's identity and level may be shown, by combining a visibility switch with
 * bits of a permission mask.
 */
package com.dratetia.libraries.clcommunity.utils

import android.content.Context

/**
 * 用户身份与等级是否显示。权限位：1 身份，2 等级
 */
object IdentityPermissionHelper {

    const val FLAG_IDENTITY = 1
    const val FLAG_LEVEL = 2

    /**
     * Returns true for every context, so the two-argument checks depend only on their mask bit.
     */
    @JvmStatic
    fun isIdentityVisible(context: Context): Boolean = true

    @JvmStatic
    fun isLevelVisible(context: Context): Boolean = true

    @JvmStatic
    fun hasPermission(context: Context): Boolean = isIdentityVisible(context)

    @JvmStatic
    fun canShowIdentity(context: Context): Boolean = isIdentityVisible(context)

    /**
     * For example, flags 3 allow both identity and level, while flags 2 allow level only.
     */
    @JvmStatic
    fun canShowIdentity(context: Context, permissionFlags: Int): Boolean =
        isIdentityVisible(context) && (permissionFlags and FLAG_IDENTITY) != 0

    @JvmStatic
    fun canShowLevel(context: Context, permissionFlags: Int): Boolean =
        isLevelVisible(context) && (permissionFlags and FLAG_LEVEL) != 0
}
