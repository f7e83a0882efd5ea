package com.dratetia.libraries.clforum.utils;

import java.util.Locale;

import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;

/** Counts as the forum shows them: up to 9999 as they are, then in 万 with one decimal. */
public class NumberFormatUtils {

    public static String formatCount(String count) {
        int value = TextFormatUtils.toInt(count);
        if (value < 10000) {
            return String.valueOf(value);
        }
        return String.format(Locale.CHINA, "%.1f万", value / 10000f);
    }
}
