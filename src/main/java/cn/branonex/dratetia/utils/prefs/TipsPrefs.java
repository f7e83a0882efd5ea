/*
 * Stores tip and badge state in the private "dratetia_tips" preferences file and shows a contacts
 * permission dialog at most once. A startup counter and a daily-tip flag together decide when the
 * daily tip is due. Other boolean tips are looked up by a key the caller gives, and an unwritten
 * key counts as visible. Badge times are longs under two separate key prefixes, one for tabs and
 * one for tools. The dialog path checks login through UserPrefs and marks its tip dismissed before
 * showing, so later calls find it hidden.
 */
package cn.branonex.dratetia.utils.prefs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import cn.branonex.dratetia.app.EventTracker;

import com.dratetia.libraries.clui.dialog.AlertDialogs;

/**
 * 提示信息
 */
public class TipsPrefs {

    /**
     * 应用启动次数超过3次且每日提示未关闭时返回 true
     *
     * @param context the app context.
     */
    public static boolean isMeiriCheyuDue(Context context) {
        // Every tip flag and counter in this class shares the "dratetia_tips" file. A boolean flag
        // that was never written reads as true.
        SharedPreferences sp = context.getSharedPreferences(
                "dratetia_tips", Context.MODE_PRIVATE);
        int times = sp.getInt("pref_start_times", 0);
        boolean show = sp.getBoolean("pref_meiri_cheyu", true);
        // The count must exceed 3: with times at 3 this is false, and after the fourth
        // incrementStartTimes call it reads 4 and returns true until disableMeiriCheyu writes
        // false.
        return times > 3 && show;
    }

    /**
     * 累加应用启动的次数
     */
    public static void incrementStartTimes(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "dratetia_tips", Context.MODE_PRIVATE);
        // Read-then-write starting from 0, so the first call stores 1; apply() updates the
        // in-memory copy at once and writes to disk in the background.
        int times = sp.getInt("pref_start_times", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("pref_start_times", times + 1);
        editor.apply();
    }

    public static void disableMeiriCheyu(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "dratetia_tips", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Once false, isMeiriCheyuDue stays false whatever the start count.
        editor.putBoolean("pref_meiri_cheyu", false);
        editor.apply();
    }


    public static boolean isTipVisible(Context context, String pref) {
        SharedPreferences sp = context.getSharedPreferences(
                "dratetia_tips", Context.MODE_PRIVATE);
        // A key never written by disableTip, dismissTip or saveTipFlag reads as true, i.e.
        // visible.
        return sp.getBoolean(pref, true);
    }

    public static void disableTip(Context context, String pref) {
        SharedPreferences sp = context.getSharedPreferences(
                "dratetia_tips", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(pref, false);
        editor.apply();
    }

    public static void dismissTip(Context context, String pref) {
        SharedPreferences sp = context.getSharedPreferences(
                "dratetia_tips", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Writes the same false value as disableTip; either one hides the tip for isTipVisible and
        // isTipEnabled.
        editor.putBoolean(pref, false);
        editor.apply();
    }

    public static boolean isTipEnabled(Context context, String pref) {
        SharedPreferences sp = context.getSharedPreferences(
                "dratetia_tips", Context.MODE_PRIVATE);
        return sp.getBoolean(pref, true);
    }

    public static long getTabBadgeShowTime(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(
                "dratetia_tips", Context.MODE_PRIVATE);
        // -1 means no time is stored for this key yet; only setTabBadgeShowTime writes this
        // prefix, so tool badge times never show up here.
        return sp.getLong("tip_main_tab_badge_show_" + key, -1);
    }

    public static void setToolBadgeShowTime(Context context, String key, long mTime) {
        SharedPreferences sp = context.getSharedPreferences("dratetia_tips", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("tip_main_tool_bage_show_" + key, mTime);
        editor.apply();
    }


    public static long getToolBadgeShowTime(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(
                "dratetia_tips", Context.MODE_PRIVATE);
        return sp.getLong("tip_main_tool_bage_show_" + key, -1);
    }

    public static void setTabBadgeShowTime(Context context, String key, long time) {
        SharedPreferences sp = context.getSharedPreferences(
                "dratetia_tips", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("tip_main_tab_badge_show_" + key, time);
        editor.apply();
    }

    public static boolean saveTipFlag(Context aContext, String tipTag, boolean aFlag) {
        if (aContext == null) {
            return false;
        }
        SharedPreferences          smallTestPrefs = aContext.getSharedPreferences("dratetia_tips", Context.MODE_PRIVATE);
        SharedPreferences.Editor   edit           = smallTestPrefs.edit();
        edit.putBoolean(tipTag, aFlag);
        // commit() writes synchronously and returns whether the write succeeded, unlike the
        // apply() calls elsewhere in this class; a null context returns false before any access.
        return edit.commit();
    }

    public static boolean showContactsPermissionDialog(Context context, final DialogInterface.OnClickListener listener) {
        // Shown only for a logged-in user whose "tips_contacts_permission" key is still unset or
        // true.
        if (UserPrefs.isLoggedIn(context) && TipsPrefs.isTipVisible(context, "tips_contacts_permission")) {
            // Marked dismissed before the dialog is built, so even if the user leaves without
            // tapping a button, the next call returns false.
            TipsPrefs.dismissTip(context, "tips_contacts_permission");
            AlertDialogs.create(context).setTitle("“路行”想访问你的通讯录")
                    .setMessage("开启通讯录，看看哪些朋友也在使用路行")
                    .setNegativeButton("不允许", (dialog, which) -> {
                        // Each button logs the same event with its own value, then passes the
                        // click to the caller's listener if one was given.
                        EventTracker.logEventWithValueDebug(context, "296_contact_tips_choose", "否");
                        if (listener != null) {
                            listener.onClick(dialog, which);
                        }
                    }).setPositiveButton("好", (dialog, which) -> {
                        EventTracker.logEventWithValueDebug(context, "296_contact_tips_choose", "是");
                        if (listener != null) {
                            listener.onClick(dialog, which);
                        }
                    }).show();
            // true tells the caller the dialog was shown; false means nothing was shown and the
            // listener will not be called.
            return true;
        }
        return false;
    }
}
