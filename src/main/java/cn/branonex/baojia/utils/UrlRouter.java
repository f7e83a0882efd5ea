/*
 * Routes a link string to a screen. http and https links go to the courier's main/browser route,
 * with the url and title added to a copy of the extras. Other links that have a scheme are offered
 * to the courier's scheme handling first and then to any activity that can view them. Every public
 * entry point forwards to the four-argument open, whose result tells whether something was started
 * or handed off.
 */
package cn.branonex.baojia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;

/**
 * Opens the links the quote servers hand out: web pages in the host app's browser (through the
 * courier's main/browser route, with the caller's extras), app schemes through the modules'
 * scheme handlers, and anything else through the system if some app can open it.
 */
public final class UrlRouter {

    /** The host app's courier client; null when the host did not register an "app" module. */
    public static AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    private UrlRouter() {
    }

    public static boolean open(Context context, String url, String title) {
        return open(context, url, title, null);
    }

    public static boolean open(Context context, String url, String title, Bundle extras) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        String link = url.trim();
        if (link.startsWith("http://") || link.startsWith("https://")) {
            // The copy keeps the caller's bundle free of the two keys added below.
            Bundle args = extras == null ? new Bundle() : new Bundle(extras);
            args.putString("news_url", link);
            // A null or empty title leaves news_title unset rather than blank.
            if (!TextUtils.isEmpty(title)) {
                args.putString("news_title", title);
            }
            CourierRequest request = new CourierRequest.Builder().module("main").path("browser").extras(args).build();
            return CourierManager.getInstance().open(context, request);
        }
        Uri uri = Uri.parse(link);
        // A relative link such as "detail/12" parses with a null scheme and is refused here.
        if (TextUtils.isEmpty(uri.getScheme())) {
            return false;
        }
        // Scheme links that the courier takes are not passed on to the system.
        if (CourierManager.getInstance().handleScheme2(context, uri)) {
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Checking first avoids the exception startActivity throws when no app can open the uri,
        // so such a link just returns false.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    public static boolean openUrl(Context context, String url, String title) {
        return open(context, url, title, null);
    }

    public static boolean openUrl(Context context, String url, String title, Bundle extras) {
        return open(context, url, title, extras);
    }

    public static boolean openWithExtras(Context context, String url, String title, Bundle extras) {
        return open(context, url, title, extras);
    }

    public static boolean openUrlWithExtras(Context context, String url, String title, Bundle extras) {
        return open(context, url, title, extras);
    }

    public static boolean handleUrl(Context context, String url, String title) {
        return open(context, url, title, null);
    }

    public static boolean handleUrl(Context context, String url, String title, Bundle extras) {
        return open(context, url, title, extras);
    }

    public static boolean route(Context context, String url, Bundle extras) {
        // The empty title leaves news_title out of the browser extras.
        return open(context, url, "", extras);
    }
}
