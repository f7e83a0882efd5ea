package com.dratetia.support.clupdate;

import org.json.JSONObject;

/**
 * What the update check answered: the newest version, where to get it, what changed, and after how
 * many seconds to ask again once the user put it off.
 */
public class UpdateInfo {

    public int versionCode;
    public String versionName;
    public String downloadUrl;
    public String content;
    /** Seconds until the next check after a cancel or confirm, as a decimal string. */
    public String interval;
    public boolean force;

    /** Reads the data object of the answer; null without one. */
    public static UpdateInfo fromJson(JSONObject data) {
        if (data == null) {
            return null;
        }
        UpdateInfo info = new UpdateInfo();
        info.versionCode = data.optInt("versionCode");
        info.versionName = data.optString("versionName", null);
        info.downloadUrl = data.optString("downloadUrl", null);
        info.content = data.optString("content", null);
        info.interval = data.optString("interval", "0");
        info.force = data.optInt("force") == 1;
        return info;
    }
}
