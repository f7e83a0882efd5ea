package cn.branonex.dratetia.ui.forum.utils;

import android.app.Activity;

import cn.branonex.dratetia.ui.BaseActivity;

/** Set-up shared by the forum's tabbed screens. */
public final class ForumUtils {

    private ForumUtils() {
    }

    /** With back, the screen's title bar closes the screen. */
    public static void configure(Activity activity, boolean back) {
        if (back && activity instanceof BaseActivity && ((BaseActivity) activity).getTitleBar() != null) {
            ((BaseActivity) activity).getTitleBar().setNavigationOnClickListener(v -> activity.finish());
        }
    }
}
