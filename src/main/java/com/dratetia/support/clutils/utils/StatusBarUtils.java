/*
 * Changes the activity window's status bar: its colour, whether content is laid out behind it,
 * full-screen mode and icon colour. Colour and layout changes need Lollipop or later, and icon
 * colour needs Marshmallow. On older systems, and for a null activity, those setters return
 * without doing anything, while setFullScreen checks only for null. The many differently named
 * methods all delegate to setStatusBarColor, setTranslucent, setLightMode or getStatusBarHeight.
 */
package com.dratetia.support.clutils.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour, translucency and icon colour. In every "light"/"dark mode" form, true asks
 * for dark icons (a light bar), false for light icons.
 */
public class StatusBarUtils {

    public static boolean isSupported() {
        // Window.setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS first exist in Lollipop
        // (API 21).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isTranslucentSupported() {
        return isSupported();
    }

    public static boolean isTranslucentStatusSupported() {
        return isSupported();
    }

    public static boolean supportsTransparentStatusBar() {
        return isSupported();
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own status_bar_height dimension. getIdentifier returns 0 when no
        // such resource exists, and the height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getDimensionPixelSize gives whole pixels for the current density.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Obfuscated name of getStatusBarHeight. */
    public static int a(Context context) {
        return getStatusBarHeight(context);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null || !isSupported()) {
            return;
        }
        Window window = activity.getWindow();
        // The window paints the colour only when it draws system bar backgrounds and the
        // translucent status flag is off, so both flags are set before the colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void setColor(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    /** Lets the content draw behind the status bar (true) or below it (false). */
    public static void setTranslucent(Activity activity, boolean translucent) {
        if (activity == null || !isSupported()) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Reading the flags and writing them back keeps bits set elsewhere, such as the
        // light-status-bar bit from setLightMode, so the two calls can come in either order.
        int flags = decor.getSystemUiVisibility();
        int layout = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Passing false clears only LAYOUT_FULLSCREEN and LAYOUT_STABLE, leaving any other
        // visibility flags as they were.
        decor.setSystemUiVisibility(translucent ? flags | layout : flags & ~layout);
    }

    public static void setStatusBarTranslucent(Activity activity, boolean translucent) {
        setTranslucent(activity, translucent);
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (activity == null) {
            return;
        }
        // FLAG_FULLSCREEN exists on all API levels, so no version check is made.
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** True: dark icons on a light bar; false: light icons. */
    public static void setLightMode(Activity activity, boolean darkIcons) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from Marshmallow (API 23), so on older systems
        // the icon colour is left unchanged.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // As in setTranslucent, only this one bit changes, so the layout flags set there survive.
        decor.setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setStatusBarLightMode(Activity activity, boolean darkIcons) {
        setLightMode(activity, darkIcons);
    }

    public static void setLightStatusBar(Activity activity, boolean darkIcons) {
        setLightMode(activity, darkIcons);
    }

    public static void setDarkMode(Activity activity, boolean darkIcons) {
        setLightMode(activity, darkIcons);
    }

    public static void setStatusBarDarkMode(Activity activity, boolean darkIcons) {
        setLightMode(activity, darkIcons);
    }

    public static void setDarkFont(Activity activity, boolean darkIcons) {
        setLightMode(activity, darkIcons);
    }

    /** Obfuscated name of setLightMode. */
    public static void c(Activity activity, boolean darkIcons) {
        setLightMode(activity, darkIcons);
    }
}
