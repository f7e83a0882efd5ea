/*
 * Static helpers that load a URL into an ImageView. A Fresco SimpleDraweeView gets the URI
 * directly. Any other view goes through ImageLoadHelper with center crop, no animation, a light
 * grey placeholder and default_header as the error image.
 */
package com.dratetia.libraries.clcommunity.ui.main.image;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.dratetia.libraries.clcommunity.utils.ImageUtils;
import com.dratetia.support.clutils.utils.StringUtils;
import com.dratetia.libraries.clcommunity.utils.UrlUtils;
import com.dratetia.support.image.CacheStrategy;
import com.dratetia.support.image.ImageLoadHelper;
import com.dratetia.support.image.ImageRequest;
import com.facebook.drawee.view.SimpleDraweeView;

public class ImageLoader {

    /**
     * Requests a server-resized copy matched to the view width, except for empty or original-image
     * URLs.
     */
    public static void loadImageScaled(String url, ImageView iv, float width, int default_header) {
        if (StringUtils.isNotEmpty(url) && !UrlUtils.isOriginalImage(url)) {
            // The width is truncated to int, so 120.7f asks for 120 pixels.
            url = ImageUtils.resizeUrl(iv.getContext(), url, (int) width);
        }
        if (iv instanceof SimpleDraweeView) {
            ((SimpleDraweeView) iv).setImageURI(url);
        } else {
            Context context = iv.getContext();
            final ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
            builder.view(iv);
            builder.url(url);
            // Checked on the possibly rewritten URL: original images cache the source, and resized
            // ones cache the result.
            builder.cacheStrategy(UrlUtils.isOriginalImage(url) ? CacheStrategy.SOURCE : CacheStrategy.RESULT);
            builder.dontAnimate();
            builder.centerCrop();
            builder.errorImage(default_header);
            builder.placeholder(new ColorDrawable(0xffe9e9e9));
            ImageLoadHelper.load(context, builder.build());
        }
    }

    /**
     * Unlike loadImageScaled, the URL is used unchanged and no cache strategy is set, so the
     * helper's default applies.
     */
    public static void loadImage(String url, ImageView iv, int default_header) {
        if (iv instanceof SimpleDraweeView) {
            ((SimpleDraweeView) iv).setImageURI(url);
        } else {
            Context context = iv.getContext();
            final ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
            builder.view(iv);
            builder.url(url);
            builder.dontAnimate();
            builder.centerCrop();
            builder.errorImage(default_header);
            builder.placeholder(new ColorDrawable(0xffe9e9e9));
            ImageLoadHelper.load(context, builder.build());
        }
    }
}
