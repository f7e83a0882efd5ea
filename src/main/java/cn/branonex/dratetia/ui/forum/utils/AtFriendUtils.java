package cn.branonex.dratetia.ui.forum.utils;

import android.text.TextUtils;

import cn.branonex.dratetia.ui.forum.util.MapJsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * The users a post or reply mentions, as the server sends them (a JSON object, nick to uid), read
 * by MapJsonParser; empty when there are none or the text can't be read.
 */
public class AtFriendUtils {

    public static Map<String, String> parse(String json) {
        Map<String, String> map = TextUtils.isEmpty(json) ? null : MapJsonParser.parseMap(json);
        return map == null ? new HashMap<String, String>() : map;
    }

    public static Map<String, String> parseAtFriends(String json) {
        return parse(json);
    }
}
