package cn.branonex.baojia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import cn.branonex.dratetia.model.forum.MSize;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Picture sizes as the image servers write them into a URL ("name_640_480.jpg") and the sized
 * copies they serve under the same convention.
 */
public final class ImageSizeUtils {

    private static final Pattern SIZE = Pattern.compile("_(\\d+)_(\\d+)(?:_x)?(?:\\.\\w+)?$");
    /** The square sizes the servers keep, smallest first. */
    private static final int[] SQUARES = {50, 70, 80, 100, 140, 200, 320, 640};

    private ImageSizeUtils() {
    }

    /** The size in the URL's name, or 0 x 0 when it names none. */
    public static MSize getImageSize(String url) {
        MSize size = new MSize();
        if (TextUtils.isEmpty(url)) {
            return size;
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        Matcher m = SIZE.matcher(path);
        if (m.find()) {
            try {
                size.width = Integer.parseInt(m.group(1));
                size.height = Integer.parseInt(m.group(2));
            } catch (NumberFormatException e) {
                size.width = 0;
                size.height = 0;
            }
        }
        return size;
    }

    public static MSize getSize(String url) {
        return getImageSize(url);
    }

    public static MSize parseSize(String url) {
        return getImageSize(url);
    }

    public static MSize parseImageSize(String url) {
        return getImageSize(url);
    }

    /**
     * The URL of the smallest square copy that covers the wanted size; position 0 asks for that,
     * any other position keeps the original picture. Empty URLs stay empty.
     */
    public static String resize(MSize wanted, String url, int position) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (position != 0 || wanted == null) {
            return url;
        }
        int side = Math.max(wanted.width, wanted.height);
        for (int square : SQUARES) {
            if (side <= square) {
                return stripSuffix(url) + "_" + square + "_" + square + ".jpg";
            }
        }
        return url;
    }

    /** The square copy for a view of that many pixels. */
    public static String getResizedUrl(Context context, String url, int px) {
        return resize(new MSize(px, px), url, 0);
    }

    /** False once the context's activity is finishing or gone. */
    public static boolean isAlive(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == c) {
                break;
            }
            c = base;
        }
        if (c instanceof Activity) {
            Activity activity = (Activity) c;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }

    private static String stripSuffix(String url) {
        String u = url;
        int query = u.indexOf('?');
        if (query >= 0) {
            u = u.substring(0, query);
        }
        int slash = u.lastIndexOf('/');
        int dot = u.lastIndexOf('.');
        if (dot > slash) {
            u = u.substring(0, dot);
        }
        return u;
    }
}
