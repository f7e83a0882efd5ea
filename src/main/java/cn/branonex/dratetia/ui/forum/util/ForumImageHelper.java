/*
 * Loads forum images into views through the shared image loader and sizes the views to fit.
 * bindImages chooses between a single image view and a grid by image count. loadImage and
 * loadAvatar request URLs sized for 50dp, bindUserIdentity shows a badge only for positive types,
 * and loadImageWithRatio resizes its view once the bitmap arrives. Each loader builds an
 * ImageRequest, sets the URL, target and placeholder, then passes it to ImageLoader.load with the
 * view's context.
 */
package cn.branonex.dratetia.ui.forum.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.MSize;
import cn.branonex.dratetia.ui.forum.adapter.GifGridAdapter;
import cn.branonex.dratetia.utils.ImageUrlUtils;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.support.image.CacheStrategy;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import com.dratetia.support.clutils.utils.DensityUtils;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

public class ForumImageHelper {

    /**
     * Receives the new pixel width after loadImageWithRatio has resized its view.
     */
    public interface OnSizeChangedListener {
        void onSizeChanged(int i);
    }

    // one image goes into the single view, several into a grid of 2 or 3 columns
    public static void bindImages(CustomGifImageView mSingleImage, final GridView mImages, List<ImageModel> images, int mWidth, boolean doubleSize) {
        // Both views are required. When images is null or empty, both views are hidden at the end
        // instead.
        if (mSingleImage == null || mImages == null) {
            return;
        }
        // This 80dp value caps each grid cell's size when doubleSize is false.
        int margin = DensityUtils.dpToPx(80.0f);
        if (images != null && images.size() != 0) {
            if (images.size() == 1) {
                mSingleImage.setVisibility(View.VISIBLE);
                mImages.setVisibility(View.GONE);
                final ImageModel imageModel = images.get(0);
                // The size comes from the model's width and height fields. getAvatarSize then
                // scales it, and the result sets both the view's size and the size used in the
                // image URL.
                int oImgWidth = TextFormatUtils.toInt(imageModel.getWidth());
                int oImgHeight = TextFormatUtils.toInt(imageModel.getHeight());
                MSize size = new MSize(oImgWidth, oImgHeight);
                MSize tImgSize = ImageUrlUtils.getAvatarSize(mSingleImage.getContext(), size);
                ViewGroup.LayoutParams params = mSingleImage.getLayoutParams();
                params.width = tImgSize.width;
                params.height = tImgSize.height;
                mSingleImage.setLayoutParams(params);
                String url = ImageUrlUtils.buildSizedUrl(tImgSize, imageModel.getUrl(), 1);
                Context context = mSingleImage.getContext();
                ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                builder.url(url);
                builder.into(mSingleImage);
                builder.cacheStrategy(CacheStrategy.ALL);
                builder.placeholder(Placeholders.grayDrawable);
                ImageLoader.load(context, builder.build());
                // The sized URL is stored back as the model's thumb. The GIF check below still
                // uses the unsized URL.
                imageModel.setThumb(url);
                if (isGifUrl(imageModel.getUrl())) {
                    mSingleImage.setShowGif(true);
                    return;
                } else {
                    mSingleImage.setShowGif(false);
                    return;
                }
            }
            mSingleImage.setVisibility(View.GONE);
            mImages.setVisibility(View.VISIBLE);
            // Each cell is a third of mWidth minus 10dp for two 5dp gaps. For example, mWidth
            // 1080px at density 3 gives (1080-30)/3 = 350px. Without doubleSize, that is capped at
            // the 240px margin.
            int width = (mWidth - DensityUtils.dpToPx(10.0f)) / 3;
            int imagesSize = doubleSize ? width : width <= margin ? width : margin;
            // An adapter already on the grid is reused as it is. In that case imagesSize and
            // doubleSize only reach a newly created adapter.
            GifGridAdapter mImageAdapter = mImages.getAdapter() != null ? (GifGridAdapter) mImages.getAdapter() : new GifGridAdapter(mImages.getContext(), imagesSize, doubleSize);
            ViewGroup.LayoutParams gridParams = mImages.getLayoutParams();
            // Two images and four images both use two columns of cells with one 5dp gap, so four
            // images form a 2x2 grid. Three images or five or more use three columns with two
            // gaps.
            if (images.size() == 2) {
                gridParams.width = (imagesSize * 2) + DensityUtils.dpToPx(5.0f);
                mImages.setNumColumns(images.size());
            } else if (images.size() == 4) {
                gridParams.width = (imagesSize * 2) + DensityUtils.dpToPx(5.0f);
                mImages.setNumColumns(2);
            } else {
                gridParams.width = (imagesSize * 3) + DensityUtils.dpToPx(10.0f);
                mImages.setNumColumns(3);
            }
            mImages.setLayoutParams(gridParams);
            mImages.setAdapter(mImageAdapter);
            mImageAdapter.setImages(images);
            return;
        }
        mSingleImage.setVisibility(View.GONE);
        mImages.setVisibility(View.GONE);
    }

    public static void loadImage(ImageView image, String url) {
        if (image == null) {
            return;
        }
        // A "https" prefix also starts with "http", so any http URL gets a 50dp size suffix. Other
        // values, including null or empty ones, reach the loader unchanged.
        if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"))) {
            url = ImageUrlUtils.getSuffixedUrl(image.getContext(), url, DensityUtils.dpToPx(50.0f));
        }
        Context context = image.getContext();
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.url(url);
        builder.into(image);
        builder.placeholderRes(R.drawable.icon_forum_default_download_photo);
        builder.dontAnimate();
        ImageLoader.load(context, builder.build());
    }

    public static void bindUserIdentity(@Nullable UserInfo.UserIdentity user, ImageView identityImg) {
        if (user != null) {
            // The badge appears only for a positive type. A null user or a type of 0 or less hides
            // it.
            if (user.type > 0) {
                Context context = identityImg.getContext();
                ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                builder.url(user.pic);
                builder.asBitmap();
                builder.into(identityImg);
                // This color value is the same one used by Placeholders.grayDrawable.
                builder.placeholder(new ColorDrawable(-1447447));
                ImageLoader.load(context, builder.build());
                identityImg.setVisibility(View.VISIBLE);
                return;
            }
            identityImg.setVisibility(View.GONE);
            return;
        }
        identityImg.setVisibility(View.GONE);
    }

    /**
     * The ratio argument acts as the target height in pixels, and the width follows the bitmap's
     * aspect ratio.
     */
    public static void loadImageWithRatio(final ImageView image, boolean isShow, String url, final float ratio, final OnSizeChangedListener listener) {
        if (image == null) {
            return;
        }
        // An empty URL or isShow set to false hides the view and loads nothing.
        if (TextUtils.isEmpty(url) || !isShow) {
            image.setVisibility(View.GONE);
            return;
        }
        image.setVisibility(View.VISIBLE);
        Context context = image.getContext();
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.url(url);
        builder.asBitmap();
        // The view is resized only in this callback, so its size changes after the load completes
        // rather than immediately.
        builder.intoTarget(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation transition) {
                if (resource == null) {
                    return;
                }
                // keeps the bitmap's aspect ratio at the given height
                float ratioBitmap = (float) resource.getWidth() / resource.getHeight();
                // For example, ratio 100 and a 300x150 bitmap give ratioBitmap 2.0, so the view
                // becomes 200 by 100 and the listener gets 200.
                int w = (int) (ratio * ratioBitmap);
                ViewGroup.LayoutParams params = image.getLayoutParams();
                params.width = w;
                params.height = (int) ratio;
                image.setLayoutParams(params);
                image.setImageBitmap(resource);
                if (listener != null) {
                    listener.onSizeChanged(w);
                }
            }
        });
        builder.placeholder(new ColorDrawable(-1447447));
        ImageLoader.load(context, builder.build());
    }

    public static void setLevelText(TextView textView, int level) {
        if (textView == null) {
            return;
        }
        // Level 5 produces "· 5级", with digits formatted in the device's default locale.
        String levelText = String.format(Locale.getDefault(), "· %d级", Integer.valueOf(level));
        textView.setText(levelText);
    }

    public static void loadAvatar(ImageView avatar, String avatarUrl) {
        if (avatar == null) {
            return;
        }
        // Unlike loadImage, this always sizes the URL for 50dp, without checking the prefix first.
        String sizedUrl = ImageUrlUtils.getSuffixedUrl(avatar.getContext(), avatarUrl, DensityUtils.dpToPx(50.0f));
        Context context = avatar.getContext();
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.url(sizedUrl);
        builder.into(avatar);
        builder.placeholderRes(R.drawable.forum_detail_follow_item_default_avatar);
        builder.dontAnimate();
        ImageLoader.load(context, builder.build());
    }

    /**
     * The suffix check ignores case, but a URL with a query string after ".gif" does not match.
     */
    public static boolean isGifUrl(String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().endsWith(".gif");
    }
}
