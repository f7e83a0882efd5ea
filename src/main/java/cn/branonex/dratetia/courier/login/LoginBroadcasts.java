/*
 * Turns login and phone-binding outcomes into saved user data plus notifications. Each success
 * handler first stores data through UserPrefs or UserSession and only then announces the change,
 * over LocalBroadcastManager intents, an EventBus MessageEvent with code 1002, or both, so
 * listeners that read the stores see the new values. LoginStateReceiver, for one, reads the uid
 * from UserPrefs when it gets receiver_login_success.
 */
package cn.branonex.dratetia.courier.login;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import account.core.data.user.session.UserSession;

import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.event.MessageEvent;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.ui.login.LoginGuard;
import cn.branonex.dratetia.ui.profile.utils.UserLabelManager;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

import com.dratetia.support.cldata.GsonHolder;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginBroadcasts {

    /**
     * 直接登录成功
     */
    public static void handleLoginSuccess(String result) {
        // Saving must come before the broadcast; otherwise a receiver reading UserPrefs on
        // receiver_login_success would still see the previous user.
        UserInfo userInfo = GsonHolder.getGson().fromJson(result, UserInfo.class);
        UserPrefs.saveUserInfo(AppInitializer.getContext(), userInfo);

        Intent i = new Intent("receiver_login_success");
        LocalBroadcastManager.getInstance(AppInitializer.getContext()).sendBroadcast(i);
        UserLabelManager.INSTANCE.fetchLabelsAndOpen();
    }

    /**
     * Same parse-and-save as handleLoginSuccess, but it notifies only through EventBus code 1002,
     * with no local broadcast and no label fetch.
     */
    public static void handleLoginSuccessEvent(String result){
        UserInfo userInfo = GsonHolder.getGson().fromJson(result, UserInfo.class);
        UserPrefs.saveUserInfo(AppInitializer.getContext(), userInfo);

        EventBus.getDefault().post(new MessageEvent().setCode(1002));
    }

    public static void showLoginPage() {
        LoginGuard.getInstance().reset(AppInitializer.getContext());
    }

    /**
     * 取消登录
     */
    public static void sendLoginCancel() {
        Intent i = new Intent("action_login_cancel");
        LocalBroadcastManager.getInstance(AppInitializer.getContext()).sendBroadcast(i);
    }

    /**
     * 绑定手机号成功
     */
    public static void handleBindPhoneSuccess(Map<String, Object> extras, String phone) {
        // secure_level must be present and boxed as a Double: a missing key throws
        // NullPointerException on unboxing, and another Number type throws ClassCastException. The
        // fraction is dropped, so 2.0 is stored as 2.
        double currentSecurity = (Double) extras.get("secure_level");
        UserPrefs.putIntPref(AppInitializer.getContext(), UserPrefs.security, (int) currentSecurity);
        UserSession.savePhone(AppInitializer.getContext(), phone);

        EventTracker.logEventDebug(AppInitializer.getContext(), "325_dratetia_old_user_bind_phone_succ");

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(AppInitializer.getContext());
        Intent data = new Intent("action_bind_phone_success");

        manager.sendBroadcast(data);
        data = new Intent("receiver_finish_activity");
        manager.sendBroadcast(data);
        EventBus.getDefault().post(new MessageEvent().setCode(1002));
    }

}
