package cn.branonex.dratetia.utils;

import android.content.Context;

import cn.branonex.dratetia.model.forum.ExtralInfoModel;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

/**
 * Takes in what a post gained the user: the user's new gold, exp and level are kept, and the gain
 * is shown ("经验+2 金币+1").
 */
public class ExtraInfoHelper {

    private final Context context;

    private ExtraInfoHelper(Context context) {
        this.context = context;
    }

    public static ExtraInfoHelper get(Context context) {
        return new ExtraInfoHelper(context);
    }

    public void handle(ExtralInfoModel info) {
        if (info == null) {
            return;
        }
        UserPrefs.saveGoldExpFromUser(info.getUser(), context);
        StringBuilder text = new StringBuilder();
        if (info.getExp_up() > 0) {
            text.append("经验+").append(info.getExp_up());
        }
        if (info.getGold_up() > 0) {
            text.append(text.length() > 0 ? " " : "").append("金币+").append(info.getGold_up());
        }
        if (text.length() > 0) {
            ToastUtils.showToast(context, text.toString());
        }
    }
}
