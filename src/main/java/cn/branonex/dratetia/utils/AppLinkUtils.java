package cn.branonex.dratetia.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dratetia.support.clutils.utils.ScreenUtils;

/** Links out of the app: whether another app is installed, and a web address in the phone's browser. */
public final class AppLinkUtils {

    private AppLinkUtils() {
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return ScreenUtils.isAppInstalled(context, packageName);
    }

    /** Opens url outside the app; nothing happens when no app takes it. */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no browser on the phone
        }
    }
}
