package cn.branonex.dratetia.utils;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.nio.charset.StandardCharsets;

import cn.branonex.dratetia.ui.forum.utils.ImageOptions;
import cn.branonex.dratetia.ui.welfare.WelfareActivity;

/**
 * What the welfare screens share: the apps that take a welfare's link, the image options, the
 * price and highlighted texts, the phone check and the dialog builder.
 */
public final class AppUtils {

    /** The page a friend opens to unpack a shared welfare; the parameters are appended. */
    public static final String WELFARE_SHARE_URL = "https://welfare.example/share/unpack?";

    private AppUtils() {
    }

    /** The app that opens the hook (a link such as "app://..." or a package name), or null. */
    public static ResolveInfo resolveApp(Context context, String openHook) {
        if (TextUtils.isEmpty(openHook)) {
            return null;
        }
        PackageManager manager = context.getPackageManager();
        Intent intent = openHook.contains("://") ? new Intent(Intent.ACTION_VIEW, Uri.parse(openHook))
                : manager.getLaunchIntentForPackage(openHook);
        return intent == null ? null : manager.resolveActivity(intent, 0);
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static void launchApp(Context context, ResolveInfo info) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static DisplayImageOptions getImageOptions() {
        return ImageOptions.getImageOptions();
    }

    public static DisplayImageOptions getDisplayOptions() {
        return ImageOptions.getDisplayOptions();
    }

    public static DisplayImageOptions getAvatarOptions() {
        return ImageOptions.getAvatarOptions();
    }

    /** The price with the yuan sign, e.g. "￥12.5". */
    public static SpannableString formatPrice(String price) {
        return new SpannableString("\uffe5" + price);
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileNumber(String number) {
        return number != null && number.matches("1\\d{10}");
    }

    /** The welfare screens' dialog, as the welfare detail makes it. */
    public static AlertDialog.Builder createDialogBuilder(Context context) {
        return WelfareActivity.createDialogBuilder(context);
    }

    /** The server's remark (simple HTML) as styled text; null when there is none. */
    public static Spannable toSpannable(String html) {
        if (TextUtils.isEmpty(html)) {
            return null;
        }
        return new SpannableString(Html.fromHtml(html));
    }

    /** The value as the spike request sends it (Base64 of its UTF-8 bytes); null stays null. */
    public static String encode(String value) {
        if (value == null) {
            return null;
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The text with the characters from start to end in the colour. */
    public static Spannable highlight(Resources resources, String text, int colorRes, int start, int end) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(resources.getColor(colorRes)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static Spannable getColoredText(Resources resources, String text, int colorRes, int start, int end) {
        return highlight(resources, text, colorRes, start, end);
    }
}
