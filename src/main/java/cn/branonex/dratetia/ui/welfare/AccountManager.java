package cn.branonex.dratetia.ui.welfare;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import account.core.data.user.session.UserSession;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.utils.account.AccountUtils;

/**
 * The welfare screens' view of the signed-in account: its name, avatar, V mark, coins
 * ("fubi_amount", kept in the user's preferences beside the other account values) and the number
 * last used for a recharge. checkLogin makes sure someone is signed in before a welfare request
 * goes out: the login page opens otherwise and the callback hears the error.
 */
public final class AccountManager {

    static final String PREFS_NAME = "dratetia_userinfo";
    static final String KEY_WELFARE_USER_ID = "welfare_user_id";
    static final String KEY_COINS = "fubi_amount";
    static final String KEY_RECHARGE_NUMBER = "welfare_recharge_number";

    private static final AccountManager INSTANCE = new AccountManager();

    /**
     * What a check of the account tells its caller: onStart, then onReady or onError. By default
     * onReady is onSuccess and onError is onFailure, so a screen overrides the pair it reads.
     */
    public abstract static class StateCallback {

        public void onStart() {
        }

        public void onReady() {
            onSuccess();
        }

        public void onError(String info) {
            onFailure(info);
        }

        public void onSuccess() {
        }

        public void onFailure(String message) {
        }

        public void onCancel() {
        }
    }

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    private static Context context() {
        return AppInitializer.getContext();
    }

    /**
     * Ready when a user is signed in (their id is kept as the welfare user id); else the login page
     * opens and the callback hears "请先登录".
     */
    public void checkLogin(StateCallback callback) {
        callback.onStart();
        Context context = context();
        if (context != null && AccountUtils.isLogin(context)) {
            String uid = AccountUtils.getUid(context);
            long welfareUserId = 0L;
            try {
                welfareUserId = Long.parseLong(uid);
            } catch (NumberFormatException ignored) {
                welfareUserId = 0L;
            }
            getPreferences().edit().putLong(KEY_WELFARE_USER_ID, welfareUserId).apply();
            callback.onReady();
        } else {
            if (context != null) {
                AccountUtils.checkLogin(context);
            }
            callback.onError("请先登录");
        }
    }

    /** The preferences that hold the user's values (the welfare ones among them). */
    public SharedPreferences getPreferences() {
        return context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getAcToken() {
        return AccountUtils.getAcToken(context());
    }

    /** The app's user id, sent as clUserId beside the welfare user id. */
    public String getClUserId() {
        return AccountUtils.getUid(context());
    }

    public String getNickname() {
        return UserSession.getNick(context());
    }

    public String getAvatar() {
        return UserSession.getAvatar(context());
    }

    /** The user's V mark: 0 when not authenticated. */
    public int getAuth() {
        UserInfo user = AccountUtils.getUserInfo(context());
        return user == null ? 0 : user.getAuth();
    }

    public int getCoins() {
        return getPreferences().getInt(KEY_COINS, 0);
    }

    /** The number of the last recharge, else the phone the account is bound to. */
    public String getRechargeNumber() {
        String number = getPreferences().getString(KEY_RECHARGE_NUMBER, null);
        if (TextUtils.isEmpty(number)) {
            UserInfo user = AccountUtils.getUserInfo(context());
            number = user == null ? "" : user.getPhone();
        }
        return number == null ? "" : number;
    }

    /** A welfare request the server refused (e.g. no chances left): its message is shown. */
    public void handleError(String message) {
        showToast(TextUtils.isEmpty(message) ? "操作失败" : message);
    }

    public void showToast(String message) {
        Context context = context();
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
