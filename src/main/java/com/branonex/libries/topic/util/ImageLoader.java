/*
 * Displays an image url in an ImageView through ImageLoadManager, with a fixed solid-color
 * placeholder and no animation. Urls beginning with "http" are first rewritten by ImageSizeUtils
 * for a 75dp target; any other string, including null or empty, goes to the loader unchanged.
 */
package com.branonex.libries.topic.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.RestrictTo;

import cn.branonex.baojia.utils.ImageSizeUtils;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.image.ImageLoadManager;
import com.dratetia.support.image.ImageRequest;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ImageLoader {
    /**
     * A single static drawable is handed to every request, so changing it affects every view
     * loaded here.
     */
    public static final Drawable placeholder = new ColorDrawable(0xffe9e9e9);

    public static void loadImage(ImageView imageView, String url) {
        // Returns early on a null view, since its context is needed for both resizing and display.
        if (imageView == null) {
            return;
        }

        // 需要剪裁
        if (!TextUtils.isEmpty(url)) {
            boolean httpUrl = url.startsWith("http") || url.startsWith("https");
            if (httpUrl) {
                url = ImageSizeUtils.getResizedUrl(imageView.getContext(), url,
                        DensityUtils.dp2px(75.0F));
            }
        }

        Context context = imageView.getContext();
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.url(url);
        builder.into(imageView);
        builder.placeholder(placeholder);
        builder.dontAnimate();
        ImageLoadManager.display(context, builder.build());
    }

}
