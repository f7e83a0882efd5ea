package com.dratetia.libraries.clui.text.font;

import android.content.Context;

import com.dratetia.libraries.clui.text.setting.TextSizeSetting;

/**
 * The font size level the settings screen shows.
 */
public final class FontSizeHelper {
    private FontSizeHelper() {
    }

    public static int getFontSize(Context context) {
        return TextSizeSetting.getLevel(context);
    }
}
