package com.dratetia.libraries.clui.text.size;

import android.content.Context;

import com.dratetia.libraries.clui.text.setting.TextSizeSetting;

/**
 * Text sizes for the size levels: each level above the standard one adds 2sp, each below takes 2sp
 * away.
 */
public final class TextSizeHelper {
    /** The standard body text size, sp. */
    public static final float BASE_SIZE = 16F;
    public static final float LEVEL_STEP = 2F;

    private static final String[] LEVEL_TEXTS = {"小", "标准", "大", "特大", "超大"};

    private TextSizeHelper() {
    }

    /**
     * The name of a level; a level out of range gives the nearest level's name.
     */
    public static String getLevelText(int level) {
        return LEVEL_TEXTS[Math.max(0, Math.min(LEVEL_TEXTS.length - 1, level))];
    }

    /**
     * The size (sp) that baseSize (sp, at the standard level) takes at the given level.
     */
    public static float getTextSize(Context context, int level, float baseSize) {
        return baseSize + (level - TextSizeSetting.DEFAULT_LEVEL) * LEVEL_STEP;
    }
}
