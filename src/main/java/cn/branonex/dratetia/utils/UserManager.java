package cn.branonex.dratetia.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dratetia.libraries.login.event.LoginEvent;
import com.dratetia.libraries.login.event.LoginOrRegSucEvent;
import com.dratetia.support.cldata.GsonHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

import account.AccountApi;
import account.sdk.data.user.store.AccountStore;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.model.BaseResult;
import cn.branonex.dratetia.model.ExceptionMessage;
import cn.branonex.dratetia.model.User;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.profile.JsonTokenInfo;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The session of the app's own login: the token a login or registration gave, the user it
 * belongs to, and the news of a finished login (the "receiver_login_success" broadcast and the
 * login events) once both are saved.
 */
public final class UserManager {

    /** What a request about the signed-in user tells its caller. */
    public interface AuthCallback {
        void success(User user);

        void failure(ExceptionMessage e);

        void onError(Throwable t);
    }

    private UserManager() {
    }

    private static Context context() {
        return AppInitializer.getContext();
    }

    /** Keeps the token and, when the answer has it, the user: the user is then signed in. */
    public static void saveTokenInfo(JsonTokenInfo info) {
        saveTokenInfoWithoutLogin(info);
        if (info != null && info.getUserInfo() != null) {
            UserPrefs.saveUserInfo(context(), info.getUserInfo());
        }
    }

    /** Keeps the token alone: no user is signed in by it. */
    public static void saveTokenInfoWithoutLogin(JsonTokenInfo info) {
        if (info != null && !TextUtils.isEmpty(info.token)) {
            AccountStore.saveAccessToken(context(), info.token);
        }
    }

    public static void saveUser(User user) {
        if (user != null && !TextUtils.isEmpty(user.getUid())) {
            AccountStore.saveAccount(context(), user.getUid(), user.getNick(), user.getAvatar(), user.getPhone());
        }
    }

    /**
     * Reads the token's user; on success keeps token and user, tells the app that the login
     * finished and hands the answer on. A refused token (or a failure) goes to the callback alone.
     */
    public static void login(final Context context, final String token, final Callback<BaseResult> callback) {
        AccountApi.getUserInfo(context, token, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult result, Response response) {
                UserInfo user = result.isSuccess() ? parseUser(result.toString()) : null;
                if (user != null) {
                    AccountStore.saveAccessToken(context, token);
                    UserPrefs.saveUserInfo(context, user);
                    notifyLogin(context);
                }
                if (callback != null) {
                    callback.success(result, response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    /** The user in the answer's data, or null. */
    public static UserInfo parseUser(String body) {
        try {
            JsonElement root = JsonParser.parseString(body);
            JsonElement data = root.isJsonObject() ? root.getAsJsonObject().get("data") : null;
            if (data == null || !data.isJsonObject()) {
                return null;
            }
            JsonObject object = data.getAsJsonObject();
            UserInfo user = GsonHolder.getGson().fromJson(object, UserInfo.class);
            return user != null && !TextUtils.isEmpty(user.getUid()) ? user : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The broadcast and the events of a finished login. */
    public static void notifyLogin(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("receiver_login_success"));
        EventBus.getDefault().post(new LoginEvent(1));
        EventBus.getDefault().post(new LoginOrRegSucEvent(1));
    }

    /** Hands a user answer to an AuthCallback: the user, the refusal or the failure. */
    public static Callback<BaseResult> userCallback(final AuthCallback callback) {
        return new Callback<BaseResult>() {
            @Override
            public void success(BaseResult result, Response response) {
                if (callback == null) {
                    return;
                }
                if (result.isSuccess()) {
                    User user = null;
                    try {
                        JsonElement data = JsonParser.parseString(result.toString()).getAsJsonObject().get("data");
                        user = data == null ? null : GsonHolder.getGson().fromJson(data, User.class);
                    } catch (RuntimeException ignored) {
                        user = null;
                    }
                    callback.success(user);
                } else {
                    callback.failure(new ExceptionMessage(result.getCode(), result.getMsg()));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        };
    }
}
