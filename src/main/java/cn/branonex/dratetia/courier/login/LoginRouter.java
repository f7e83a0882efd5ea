/*
 * Opens the screens registered under the courier host "login" by building a CourierRequest whose
 * action picks the screen, with a Bundle of extras where needed. Plain login uses action "main",
 * either fire-and-forget or through startForResult so the calling Activity gets the outcome with
 * the given requestCode. Sourced login goes through the "passive" action, and password update and
 * phone binding use "forgetPwd" and "bindPhone".
 */
package cn.branonex.dratetia.courier.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;

public class LoginRouter {

    /** 登录 */
    public static void startLogin(Context context) {
        CourierManager.getInstance().start(context, new CourierRequest.Builder()
                .host("login")
                .action("main")
                .build());
    }

    public static void startLoginFromSource(Context context, String source) {
        Bundle bundle = new Bundle();
        // The source travels as the "come_from" extra, and the request uses the passive action
        // rather than "main".
        bundle.putString("come_from", source);
        startPassiveLogin(context, bundle);
    }

    public static void startUpdatePassword(Context context, String phone) {
        Bundle bundle = new Bundle();
        bundle.putString("phone_number", phone);
        // "from" set to "update" goes with the phone number to the forgetPwd screen.
        bundle.putString("from", "update");
        CourierManager.getInstance().start(context, new CourierRequest.Builder()
                .host("login")
                .action("forgetPwd")
                .extras(bundle)
                .build());
    }

    public static void startLoginForResult(Activity activity, int requestCode) {
        CourierManager.getInstance().startForResult(activity, new CourierRequest.Builder()
                .host("login")
                .action("main")
                .build(), requestCode);
    }

    private static void startPassiveLoginPrivate(Context context, Bundle extras) {
        CourierManager.getInstance().start(context, new CourierRequest.Builder()
                .host("login")
                .action("passive")
                .extras(extras)
                .build());
    }

    /** 被动登录 */
    public static void startPassiveLogin(Context context, Bundle extras) {
        // Public entry that only forwards; the extras Bundle reaches the request as given.
        startPassiveLoginPrivate(context, extras);
    }

    public static void startBindPhone(Context context, String phone) {
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putInt("type", 2);
        CourierManager.getInstance().start(context, new CourierRequest.Builder()
                .host("login")
                .action("bindPhone")
                .extras(bundle)
                .build());
    }
}
