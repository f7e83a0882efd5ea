/*
 * Static entry point for the activity page, plus a shared alarm counter that any caller can read
 * or reset.
 */
package com.dratetia.libraries.clcommunity

import android.content.Context
import com.dratetia.libraries.clcommunity.ui.activity.FragmentActivity

/**
 * 活动页（[FragmentActivity]）的入口，以及管理提醒已经响过的次数
 */
object ActivityFragment {

    /** 管理提醒已经连续响过的次数，见 AlarmReceiver */
    @JvmStatic
    var alarmCount: Int = 0

    /**
     * Passes null as FragmentActivity.newInstance's second argument.
     */
    @JvmStatic
    fun newInstance(featureId: String): FragmentActivity = FragmentActivity.newInstance(featureId, null)

    /** 屏幕宽度（像素） */
    @JvmStatic
    fun getDisplayWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
