/*
 * Turns reward results (experience, level, gold) into local broadcasts and toasts. handleExtraInfo
 * or applyUserInfo saves the user's gold and experience to preferences. It then queues one handler
 * message for each reward that applies, spaced 200 ms apart. The handler broadcasts each amount
 * under its own action and shows a toast of the number.
 */
package cn.branonex.dratetia.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.ExtralInfoModel;
import cn.branonex.dratetia.ui.forum.widget.toast.CustomToast;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

public class ExpNotifier {
    /**
     * There is one shared instance. The first context passed to getInstance is kept for toasts,
     * preferences and broadcasts, and contexts passed later are ignored.
     */
    private static ExpNotifier instance;
    private Context context;
    private LocalBroadcastManager broadcastManager;
    /**
     * Bound to the looper of the thread that creates the instance, so every message is handled
     * there. what 1 means experience, 2 gold and 3 level, with the amount in arg1. Returning true
     * marks the message as handled.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                broadcastExpAdd(msg.arg1);
                CustomToast.showToast(context, "" + msg.arg1);
            } else if (msg.what == 2) {
                broadcastGoldAdd(msg.arg1);
                CustomToast.showToast(context, "" + msg.arg1);
            } else if (msg.what == 3) {
                broadcastLevelAdd(msg.arg1);
                CustomToast.showToast(context, "" + msg.arg1);
            }
            return true;
        }
    });

    private ExpNotifier(Context context) {
        this.context = context;
        broadcastManager = LocalBroadcastManager.getInstance(context);
    }


    /**
     * 广播金币变化
     *
     * @param exp
     */
    private void broadcastGoldAdd(int exp) {
        // A zero or negative amount sends nothing.
        if (exp > 0) {
            Intent intent = new Intent("action_gold_add");
            intent.putExtra("tag_gold_up_value", exp);
            broadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * 广播成就
     *
     * @param level
     */
    private void broadcastLevelAdd(int level) {
        if (level > 0) {
            Intent intent = new Intent("action_level_add");
            intent.putExtra("tag_level_up_value", level);
            broadcastManager.sendBroadcast(intent);
        }
    }

    public static ExpNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new ExpNotifier(context);
        }
        return instance;
    }

    /**
     * 给经验值变化打弹窗
     *
     * @param extraInfo
     */
    public void handleExtraInfo(ExtralInfoModel extraInfo) {
        // Nothing happens without a user. The experience and gold gains come from the same model.
        if (extraInfo == null || extraInfo.getUser() == null) {
            return;
        }
        applyUserInfo(extraInfo.getUser(), extraInfo.getExp_up(), extraInfo.getGold_up());
    }

    public void applyUserInfo(UserInfo user, int expUp, int goldUp) {
        if (user == null) return;
        // The stored security level is copied onto the user before gold, experience, needed
        // experience and level are saved.
        user.setSecure_level(UserPrefs.getIntPref(context, UserPrefs.security));
        UserPrefs.saveGoldExp(context, user.getGold(), user.getExp(), user.getNeed_exp(), user.getLevel());
        // Messages are staggered. With experience, a level rise and gold all present, they run at
        // 0, 200 and 400 ms; with only gold, gold runs at 0 ms.
        int delay = 0;
        if (expUp > 0) {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = expUp;
            handler.sendMessageDelayed(msg, delay);
            delay += 200;
        }
        // The level message is queued only when the user's level exceeds the level pref as read
        // here, after saveGoldExp has already run.
        if (user.getLevel() > UserPrefs.getIntPref(context, UserPrefs.level)) {
            Message msg = new Message();
            msg.what = 3;
            msg.arg1 = user.getLevel();
            handler.sendMessageDelayed(msg, delay);
            delay += 200;
        }
        if (goldUp > 0) {
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = goldUp;
            handler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * 广播经验
     *
     * @param exp
     */
    private void broadcastExpAdd(int exp) {
        // Uses the same positive-only rule as the gold and level broadcasts, with the amount under
        // tag_exp_up_value.
        if (exp > 0) {
            Intent intent = new Intent("action_experience_add");
            intent.putExtra("tag_exp_up_value", exp);
            broadcastManager.sendBroadcast(intent);
        }
    }

}
