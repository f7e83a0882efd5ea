package com.dratetia.libraries.clui.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dratetia.support.clutils.helper.ImageUrlHelper;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Loads users' pictures: the server's copy that suits the shown size, into a drawee view.
 */
public class AvatarImageLoader {

    /** The copy for a view width px wide: 50, 100, 200 or 320 px. */
    public static String getSizedUrl(Context context, String url, int width) {
        int size = width <= 50 ? 6 : width <= 100 ? 5 : width <= 200 ? 4 : 3;
        return ImageUrlHelper.resize(size, url);
    }

    public static void displayImage(SimpleDraweeView view, String url) {
        if (TextUtils.isEmpty(url)) {
            view.setImageURI((Uri) null);
        } else {
            view.setImageURI(Uri.parse(url));
        }
    }
}
