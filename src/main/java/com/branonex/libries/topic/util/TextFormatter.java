package com.branonex.libries.topic.util;

import cn.branonex.dratetia.ui.forum.utils.NumberUtils;

/** Stored and server text as the composer shows it (HTML escapes undone, null as ""). */
public class TextFormatter {

    public static String decode(String text) {
        return NumberUtils.toDisplayText(text);
    }

    public static String formatText(String text) {
        return NumberUtils.toDisplayText(text);
    }
}
