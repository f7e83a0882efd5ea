package cn.branonex.dratetia.utils;

import com.dratetia.libraries.clui.text.setting.TextSizeSetting;
import com.dratetia.libraries.clui.text.size.TextSizeHelper;

/**
 * Text sizes (sp) of the forum's text levels at the user's text size level.
 */
public class DimensionUtils {

    /** The standard-level size of each text level (the forumTextLevel attribute), sp. */
    private static final int[] TEXT_LEVEL_SIZES = {12, 14, 15, 16, 18};

    /**
     * The size in sp of textLevel at the user's level; 0 for a text level that has no size.
     */
    public static int getTextSize(int level, int textLevel) {
        if (textLevel < 0 || textLevel >= TEXT_LEVEL_SIZES.length) {
            return 0;
        }
        return TEXT_LEVEL_SIZES[textLevel] + (level - TextSizeSetting.DEFAULT_LEVEL) * (int) TextSizeHelper.LEVEL_STEP;
    }
}
