/*
 * Holds one flash-sale win notice read from JSON: user id, item name, avatar, nickname and auth.
 * It renders the notice as text, either plain through toString or as a Spannable that colors only
 * the nickname with the theme_yellow resource color.
 */
package cn.branonex.dratetia.model.welfare;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import cn.branonex.dratetia.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SpikeAnnounce {

    private int userId;
    private String itemName;
    private String avatar;
    private String nickname;
    private int auth;

    public SpikeAnnounce(JSONObject json) throws JSONException {
        this.userId = json.optInt("userId");
        this.itemName = json.optString("itemName");
        this.avatar = json.optString("avatar");
        this.nickname = json.optString("nick");
        this.auth = json.optInt("auth");
    }

    public int getUserId() {
        return userId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getAuth() {
        return auth;
    }

    @Override
    public String toString() {
        // Plain form without the leading two-character prefix and without any coloring.
        return nickname + "秒到了" + itemName;
    }

    public Spannable getSpikeString(Resources res) {
        Spannable spannable = new SpannableString("恭喜" + nickname + "秒到了" + itemName);
        int color = res.getColor(R.color.theme_yellow);
        // 只给昵称着色
        spannable.setSpan(new ForegroundColorSpan(color), 2, spannable.length() - itemName.length() - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
