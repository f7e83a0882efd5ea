package cn.branonex.dratetia.ui.discovery.tools.queryviolation.utils;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads what the query cities need ("key:length" entries joined by "|", e.g. "ecode:-6|vcode:0";
 * a key without a length counts as 0). The length tells how much of the field the city asks for:
 * 0 the whole value, n the first n characters, -n the last n. When several cities ask for one key,
 * the strictest ask wins: the whole value over a part, else the longer part.
 */
public final class ViolationCodeParser {

    private ViolationCodeParser() {
    }

    public static Map<String, String> parse(String needs) {
        Map<String, String> result = new LinkedHashMap<>();
        if (TextUtils.isEmpty(needs)) {
            return result;
        }
        for (String entry : needs.split("\\|")) {
            entry = entry.trim();
            if (entry.isEmpty()) {
                continue;
            }
            int colon = entry.indexOf(':');
            String key = (colon < 0 ? entry : entry.substring(0, colon)).trim();
            int length;
            try {
                length = colon < 0 ? 0 : Integer.parseInt(entry.substring(colon + 1).trim());
            } catch (NumberFormatException e) {
                continue;
            }
            if (key.isEmpty()) {
                continue;
            }
            String known = result.get(key);
            if (known == null || stricter(length, Integer.parseInt(known))) {
                result.put(key, String.valueOf(length));
            }
        }
        return result;
    }

    private static boolean stricter(int length, int known) {
        if (known == 0) {
            return false;
        }
        return length == 0 || Math.abs(length) > Math.abs(known);
    }
}
