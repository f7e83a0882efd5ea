/*
 * Connects the push SDK to the app. init2 registers a listener with PushUtil that reports device
 * registrations to the server, turns notification taps into screen launches, and signals arrivals
 * to the rest of the app through a local broadcast. reportRegistration sends the push token, the
 * notification flags, the user id and, when available, the location. It then stores a timestamp
 * that suppresses further reports for two hours. Tap routing reads the integer T and optional L
 * fields of the notification's JSON; logged-out users and unreadable payloads fall back to
 * launchApp, which brings the app's launcher activity forward.
 */
package cn.branonex.dratetia.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.baojia.utils.LoginGuard;
import cn.branonex.dratetia.api.PushApi;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.ui.message.AdmireActivity;
import cn.branonex.dratetia.ui.message.ForumMessageActivity;
import cn.branonex.dratetia.ui.message.ReplyMeActivity;
import cn.branonex.dratetia.ui.message.SysmsgActivity;
import cn.branonex.dratetia.ui.question.QuestionActivity;
import cn.branonex.dratetia.utils.IntentHelper;
import cn.branonex.dratetia.utils.prefs.NotifyStatusPrefs;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.location.LocationHelper;
import com.dratetia.support.push.PushEventListener;
import com.dratetia.support.push.PushUtil;

import org.json.JSONObject;

public class PushHelper {

    public static void init2(final Context context) {
        PushUtil.getInstance().init(context, new PushEventListener() {
            @Override
            public void onRegister(int pushServerType, String registerID) {
                // This goes through the same two-hour throttle as the report at the end of init2,
                // so a token seen twice within that window is sent once.
                reportRegistration(context, pushServerType, registerID);
            }

            @Override
            public void onNotificationClick(String data) {
                if (TextUtils.isEmpty(data)){
                    return;
                }
                try {
                    JSONObject extras = new JSONObject(data);
                    // A missing T is treated as 0, which matches none of the types below and falls
                    // through to the L check.
                    int type = extras.has("T") ? extras.getInt("T") : 0;
                    // Types 4, 8, 16, 64 and 512 require a logged-in user; otherwise the tap only
                    // brings the app forward.
                    if (4 == type) {
                        boolean containsUrl = extras.has("L");
                        if (!UserPrefs.isLoggedIn(context)) {
                            launchApp(context);
                        } else if (containsUrl) {
                            final String url = extras.getString("L");
                            Intent intent = new Intent(context, CommonBrowserActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("news_url", url);
                            // The intent, with NEW_TASK set, is handed to
                            // CommonBrowserActivity.launchActivity rather than started directly;
                            // the URL travels as the news_url extra.
                            CommonBrowserActivity.launchActivity(context, intent);
                        } else {
                            Intent intent = new Intent(context, SysmsgActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Without an L field, type 4 opens SysmsgActivity, still through
                            // CommonBrowserActivity.launchActivity.
                            CommonBrowserActivity.launchActivity(context, intent);
                        }
                    } else if (8 == type) {
                        if (!UserPrefs.isLoggedIn(context)) {
                            launchApp(context);
                        } else {
                            Intent intent = new Intent(context, ReplyMeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } else if (16 == type) {
                        if (!UserPrefs.isLoggedIn(context)) {
                            launchApp(context);
                        } else {
                            Intent intent = new Intent(context, AdmireActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } else if (64 == type) {
                        if (!UserPrefs.isLoggedIn(context)) {
                            launchApp(context);
                        } else {
                            Intent intent = new Intent(context, ForumMessageActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } else if (512 == type) {
                        boolean containsUrl = extras.has("L");
                        if (!UserPrefs.isLoggedIn(context)) {
                            launchApp(context);
                        } else if (containsUrl) {
                            final String url = extras.getString("L");
                            Intent intent = new Intent(context, CommonBrowserActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("news_url", url);
                            CommonBrowserActivity.launchActivity(context, intent);
                        } else {
                            // Type 512 without an L field opens QuestionActivity instead of the
                            // browser.
                            QuestionActivity.start(context);
                        }
                    } else if (extras.has("L")) {
                        // For any other type, including a missing T, an L field is passed to
                        // IntentHelper.startStartPage regardless of login state.
                        String url = extras.getString("L");
                        IntentHelper.startStartPage(context, 1, url);
                    } else {
                        launchApp(context);
                    }
                } catch (Exception e) {
                    // JSON errors, a T that cannot be read as an int, and exceptions from starting
                    // an activity all land here, so a bad tap still opens the app.
                    launchApp(context);
                }
            }

            //推送消息到达
            @Override
            public void onNotificationReceive(String data) {
                try {
                    if (TextUtils.isEmpty(data)){
                        return;
                    }
                    JSONObject extras = new JSONObject(data);
                    int type = extras.has("T") ? extras.getInt("T") : 0;
                    // Only types 4, 8, 16 and 64 announce arrival with action_push_arrive; 512 and
                    // untyped messages do not, and parse errors are ignored.
                    if (type == 4 || type == 8 || type == 16 || type == 64) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_push_arrive"));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onMessageReceive(String s) {

            }

        });
        // A token that already exists when init2 runs is reported here as well, not only from
        // onRegister.
        String jPushID = PushUtil.getInstance().getDeviceToken(context);
        int pushServerType = PushUtil.getInstance().getPlatform();
        if (!TextUtils.isEmpty(jPushID)) {
            reportRegistration(context, pushServerType, jPushID);
        }
    }

    private static void reportRegistration(Context context,int type,String deviceID){
        long savedTime = LoginGuard.getLong(context, "jpush_registration_update_time");
        if (TextUtils.isEmpty(deviceID)) {
            return;
        }
        long now = System.currentTimeMillis();
        // 两小时内不重复上报
        if (now - savedTime <= 7200000L) {
            return;
        }
        int status = NotifyStatusPrefs.getNotifyFlags(context);

        String uid = UserPrefs.getUid(context);
        // A uid of -1 is replaced by null, so no user id is sent.
        if ("-1".equals(uid)) {
            uid = null;
        }

        final PushApi pushApi = DataFactory.create(PushApi.class);
        pushApi.updatePushSettings(type, deviceID, 8, 14, status, 1, null, uid)
                           .enqueue(null);

        // The value from getLocation is sent only when it is non-empty, tied to the same device
        // id.
        String longitude = LocationHelper.getLocation(context);
        if (!TextUtils.isEmpty(longitude)) {
            pushApi.updateLocation(deviceID, "GAODE", longitude)
                   .enqueue(null);
        }
        // This is written after both requests are queued, whatever their outcome, so the two-hour
        // window starts from this attempt.
        LoginGuard.setLong(context, "jpush_registration_update_time", System.currentTimeMillis());
    }


    /**
     * Reads the token straight from PushUtil with no throttle or emptiness check; CacheManager
     * uses it to unbind the device.
     */
    public static String getDeviceToken2(Context context){
        return PushUtil.getInstance().getDeviceToken(context);
    }


    /**
     * 将应用拉起到前台
     */
    private static void launchApp(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
        // Returns silently when the package has no launcher activity.
        if (null == launchIntent) {
            return;
        }
        launchIntent.setPackage(null);
        // NEW_TASK is required because the context here need not be an Activity.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
    }
}
