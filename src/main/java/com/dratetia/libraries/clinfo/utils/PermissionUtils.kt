package com.dratetia.libraries.clinfo.utils

import android.content.Context

/**
 * The reader's rights on the information pages, from the admin type the profile stored
 * ("dratetia_userinfo" admin_type: "1" manager, "2" administrator).
 */
object PermissionUtils {

    private fun adminType(context: Context?): String =
        context?.getSharedPreferences("dratetia_userinfo", Context.MODE_PRIVATE)?.getString("admin_type", "") ?: ""

    @JvmStatic
    fun isAdmin(context: Context?): Boolean = adminType(context) == "2"

    @JvmStatic
    fun isManager(context: Context?): Boolean = adminType(context).let { it == "1" || it == "2" }

    /** A manager, or a manager of this forum (isManager 1 from the topic). */
    @JvmStatic
    fun isManager(context: Context?, isManager: Int): Boolean = isManager == 1 || isManager(context)

    @JvmStatic
    fun hasManagePermission(context: Context?): Boolean = isManager(context)

    /** A sub-manager of the forum with some managing power. */
    @JvmStatic
    fun hasSonManagerPower(isSonManager: Int, power: String?): Boolean = isSonManager == 1 && !power.isNullOrEmpty()
}
