/*
 * Holds static configuration for a search form: a list of field keys, a settings key, a config
 * name, and a JSON string that maps field keys such as ecode and vcode to objects holding display
 * names. A shared static list of entries is emptied by clearEntries, the only method here.
 */
package cn.branonex.dratetia.ui.discovery.wzconfig;

import java.util.ArrayList;
import java.util.List;

public abstract class WzSearchConfig {
    private static String[] configKeys = {
            "ecode",
            "vcode",
            "owner",
            "",
            "regcertcode",
            "uname",
            "",
            "tianjinguname",
            "tianjingpwd",
            "jinanuname",
            "jinanpwd",
            "taizhouuname",
            "taizhoupwd",
            "guangxiuname",
            "guangxipwd",
    };
    private static String settingKey = "wzsearch_city_config_setting";
    private static String configName = "config";

    private static String fieldLabelsJson = "{\"ecode\":{\"name\":\"发动机号\"},\"vcode\":{\"name\":\"车架号\"},\"owner\":{\"name\":\"车主姓名\"}, \"idnum\":{\"name\":\"车主身份证号\"},\"regcertcode\":{\"name\":\"登记证书编号\"},\"uname\":{ \"name\":\"用户名\"},\"pwd\":{\"name\":\"密码\"}}";
    private static List<String> entries = new ArrayList<>();

    /**
     * Empties the shared static list; any Exception it throws is caught and dropped, so the caller
     * sees no failure.
     */
    public static void clearEntries() {
        try {
            entries.clear();
        } catch (Exception e) {
        }
    }
}
