/*
 * Holds every option for loading one image as package-private fields. ImageRequestBuilder fills
 * them through its many alias setters, and the ImageRequest constructor copies them in one step.
 * Each alias ends in one base setter per field, so a later call on the same field overwrites an
 * earlier one; for example, the source is one model field whether it is set as a string, Uri, File
 * or resource id. Most fields have no getter, so only code in this package can read them. build()
 * can run more than once, and each request gets its own copy of the transformation list.
 */
package com.dratetia.support.image;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One image to load: where it comes from, where it goes and how it is shown. Built with
 * {@link ImageRequestBuilder} (or its aliases {@link Builder} and ImageConfig.Builder) and handed
 * to {@link ImageLoader}, which runs it on Glide.
 */
public class ImageRequest {

    /** The light grey (0xffe9e9e9) shown until an image arrives. */
    public static final int DEFAULT_PLACEHOLDER_COLOR = 0xffe9e9e9;

    /** Which corners a rounded-corner request rounds. */
    public enum CornerType {
        /**
         * ImageTransformations.RoundedCorners.rounds decides which real corners each constant
         * rounds. ALL is the default in both the request and the builder.
         */
        ALL,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        TOP,
        BOTTOM,
        LEFT,
        RIGHT,
        /**
         * Each OTHER_ value rounds the three corners other than the one it names.
         */
        OTHER_TOP_LEFT,
        OTHER_TOP_RIGHT,
        OTHER_BOTTOM_LEFT,
        OTHER_BOTTOM_RIGHT,
        /**
         * Each DIAGONAL_ value rounds the named corner and the one opposite it, so
         * DIAGONAL_FROM_TOP_LEFT rounds top left and bottom right.
         */
        DIAGONAL_FROM_TOP_LEFT,
        DIAGONAL_FROM_TOP_RIGHT
    }

    /** Which part of the image a crop keeps. */
    public enum TransformType {
        /**
         * fitTopCenter sets TOP; ImageTransformations.TopCrop does that kind of crop, scaling to
         * cover and cutting only from the bottom.
         */
        TOP,
        CENTER,
        BOTTOM
    }

    /**
     * The source is a String, Uri, File or Integer resource id, whichever source setter ran last;
     * it is null if none ran.
     */
    Object model;
    ImageView imageView;
    /**
     * This is kept apart from imageView, so a request may carry both a view and a target.
     */
    Target<?> target;
    /**
     * The resource-id and drawable placeholders are separate fields, and setting one never clears
     * the other; defaultOptions treats 0 as no resource.
     */
    int placeholderRes;
    Drawable placeholderDrawable;
    int errorRes;
    Drawable errorDrawable;
    /**
     * centerCrop, fitCenter, fitXY and circle are independent flags, and the builder lets any mix
     * of them be true at once.
     */
    boolean centerCrop;
    boolean fitCenter;
    boolean circle;
    boolean blur;
    /**
     * roundRadius and roundMargin are in pixels and roundRadiusDp is in dp; different setters fill
     * them, and neither is converted into the other.
     */
    int roundRadius;
    int roundMargin;
    int roundRadiusDp;
    boolean fitXY;
    /**
     * The constructor overwrites this with the builder's value, which cannot be null because
     * roundCorners replaces a null with ALL.
     */
    CornerType cornerType = CornerType.ALL;
    /**
     * This stays null unless transformType, cropType or fitTopCenter was called.
     */
    TransformType cropType;
    boolean dontAnimate;
    boolean crossFade;
    boolean skipMemoryCache;
    boolean asBitmap;
    boolean asGif;
    /**
     * Null means no strategy was chosen, which is also what setCacheStrategy gives for an
     * out-of-range number.
     */
    CacheStrategy cacheStrategy;
    DecodeFormat decodeFormat;
    /**
     * width and height stay 0 until override or size is called.
     */
    int width;
    int height;
    /**
     * This is the multiplier given to thumbnail, and it is 0 until thumbnail is called.
     */
    float thumbnail;
    boolean resize;
    /**
     * The listener is stored with Object as its model type, whatever type it was declared with;
     * see listener in the builder.
     */
    RequestListener<Object, ?> listener;
    /**
     * The constructor fills this once and the field is final, so later builder calls cannot reach
     * a built request's list.
     */
    final List<Transformation<Bitmap>> transformations = new ArrayList<>();

    /**
     * Copies each builder field one by one, so a field added to both classes must also be copied
     * here or it stays at its default. The transformation list is copied, but the Transformation
     * objects in it are the same ones the builder holds.
     */
    protected ImageRequest(ImageRequestBuilder builder) {
        model = builder.model;
        imageView = builder.imageView;
        target = builder.target;
        placeholderRes = builder.placeholderRes;
        placeholderDrawable = builder.placeholderDrawable;
        errorRes = builder.errorRes;
        errorDrawable = builder.errorDrawable;
        centerCrop = builder.centerCrop;
        fitCenter = builder.fitCenter;
        circle = builder.circle;
        blur = builder.blur;
        roundRadius = builder.roundRadius;
        roundMargin = builder.roundMargin;
        roundRadiusDp = builder.roundRadiusDp;
        fitXY = builder.fitXY;
        cornerType = builder.cornerType;
        cropType = builder.cropType;
        dontAnimate = builder.dontAnimate;
        crossFade = builder.crossFade;
        skipMemoryCache = builder.skipMemoryCache;
        asBitmap = builder.asBitmap;
        asGif = builder.asGif;
        cacheStrategy = builder.cacheStrategy;
        decodeFormat = builder.decodeFormat;
        width = builder.width;
        height = builder.height;
        thumbnail = builder.thumbnail;
        resize = builder.resize;
        listener = builder.listener;
        transformations.addAll(builder.transformations);
    }

    /** The source as a string: a url, a file path or a resource id; null when none was set. */
    public String getUrl() {
        // String.valueOf turns a Uri or File into its toString and a boxed resource id into its
        // digits, so resId(42) gives "42".
        return model == null ? null : String.valueOf(model);
    }

    public Object getModel() {
        return model;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public Target<?> getTarget() {
        return target;
    }

    public int getPlaceholderRes() {
        return placeholderRes;
    }

    public Drawable getPlaceholderDrawable() {
        return placeholderDrawable;
    }

    public CacheStrategy getCacheStrategy() {
        return cacheStrategy;
    }

    /**
     * Reports whether circleCrop was called; the builder's method with the same name sets the flag
     * instead.
     */
    public boolean isCircle() {
        return circle;
    }

    /**
     * Returns only the pixel radius; the dp radius from roundRadiusDp has no getter.
     */
    public int getRoundRadius() {
        return roundRadius;
    }

    public CornerType getCornerType() {
        return cornerType;
    }

    /**
     * Builds an ImageRequest; each setter returns the builder. Several names do the same thing
     * (url/load/setUrl/imageUrl, into/view/imageView/setImageView/setTarget/targetView, ...), as
     * the callers use them.
     */
    public static class ImageRequestBuilder {
        /**
         * Mirrors ImageRequest's fields with the same defaults; every setter writes here, and
         * build copies the values out.
         */
        Object model;
        ImageView imageView;
        Target<?> target;
        int placeholderRes;
        Drawable placeholderDrawable;
        int errorRes;
        Drawable errorDrawable;
        boolean centerCrop;
        boolean fitCenter;
        boolean circle;
        boolean blur;
        int roundRadius;
        int roundMargin;
        int roundRadiusDp;
        boolean fitXY;
        CornerType cornerType = CornerType.ALL;
        TransformType cropType;
        boolean dontAnimate;
        boolean crossFade;
        boolean skipMemoryCache;
        boolean asBitmap;
        boolean asGif;
        CacheStrategy cacheStrategy;
        DecodeFormat decodeFormat;
        int width;
        int height;
        float thumbnail;
        boolean resize;
        RequestListener<Object, ?> listener;
        final List<Transformation<Bitmap>> transformations = new ArrayList<>();

        public ImageRequestBuilder() {
        }

        // ---- the source ----

        public ImageRequestBuilder url(String url) {
            // The single model field is shared with uri, file and resId, so whichever source
            // setter runs last wins.
            this.model = url;
            return this;
        }

        /**
         * load, setUrl, imageUrl, setUri and a(String) all end in url, so changing url changes
         * every one of them.
         */
        public ImageRequestBuilder load(String url) {
            return url(url);
        }

        public ImageRequestBuilder setUrl(String url) {
            return url(url);
        }

        public ImageRequestBuilder imageUrl(String url) {
            return url(url);
        }

        public ImageRequestBuilder setUri(String url) {
            return url(url);
        }

        public ImageRequestBuilder uri(Uri uri) {
            this.model = uri;
            return this;
        }

        public ImageRequestBuilder file(File file) {
            this.model = file;
            return this;
        }

        public ImageRequestBuilder resId(int resId) {
            // The int is boxed to an Integer, so getUrl later returns its decimal digits.
            this.model = resId;
            return this;
        }

        // ---- where it goes ----

        public ImageRequestBuilder into(ImageView imageView) {
            // The six view aliases and a(ImageView) all end here; target(Target) writes a
            // different field and does not replace this one.
            this.imageView = imageView;
            return this;
        }

        public ImageRequestBuilder view(ImageView imageView) {
            return into(imageView);
        }

        public ImageRequestBuilder imageView(ImageView imageView) {
            return into(imageView);
        }

        public ImageRequestBuilder setImageView(ImageView imageView) {
            return into(imageView);
        }

        public ImageRequestBuilder setTarget(ImageView imageView) {
            return into(imageView);
        }

        public ImageRequestBuilder targetView(ImageView imageView) {
            return into(imageView);
        }

        public ImageRequestBuilder target(ImageView imageView) {
            return into(imageView);
        }

        /** A Glide target that receives the loaded image instead of an ImageView. */
        public ImageRequestBuilder target(Target<?> target) {
            this.target = target;
            return this;
        }

        public ImageRequestBuilder intoTarget(Target<?> target) {
            return target(target);
        }

        // ---- placeholder and error ----

        public ImageRequestBuilder placeholder(int resId) {
            // Writes only placeholderRes, so a placeholder drawable set earlier is kept alongside
            // it.
            this.placeholderRes = resId;
            return this;
        }

        public ImageRequestBuilder placeholder(Drawable drawable) {
            this.placeholderDrawable = drawable;
            return this;
        }

        public ImageRequestBuilder placeholderRes(int resId) {
            return placeholder(resId);
        }

        public ImageRequestBuilder placeholderDrawable(Drawable drawable) {
            return placeholder(drawable);
        }

        public ImageRequestBuilder setPlaceholder(int resId) {
            return placeholder(resId);
        }

        public ImageRequestBuilder setPlaceholder(Drawable drawable) {
            return placeholder(drawable);
        }

        public ImageRequestBuilder setPlaceHolderDrawable(Drawable drawable) {
            return placeholder(drawable);
        }

        public ImageRequestBuilder placeHolderId(int resId) {
            return placeholder(resId);
        }

        public ImageRequestBuilder placeHolder(int resId) {
            return placeholder(resId);
        }

        public ImageRequestBuilder placeHolder(Drawable drawable) {
            return placeholder(drawable);
        }

        /**
         * defaultDrawable sets the placeholder, not the error image.
         */
        public ImageRequestBuilder defaultDrawable(Drawable drawable) {
            return placeholder(drawable);
        }

        public ImageRequestBuilder error(int resId) {
            // Like the placeholder, the error image has separate int and Drawable fields that
            // never clear each other.
            this.errorRes = resId;
            return this;
        }

        public ImageRequestBuilder error(Drawable drawable) {
            this.errorDrawable = drawable;
            return this;
        }

        /**
         * Despite its name, this setErrorDrawable overload takes a resource id and writes
         * errorRes.
         */
        public ImageRequestBuilder setErrorDrawable(int resId) {
            return error(resId);
        }

        public ImageRequestBuilder errorImage(int resId) {
            return error(resId);
        }

        public ImageRequestBuilder setErrorDrawable(Drawable drawable) {
            return error(drawable);
        }

        public ImageRequestBuilder failureDrawable(Drawable drawable) {
            return error(drawable);
        }

        /** The image shown when the source is null; Glide 3 shows the error image for it. */
        public ImageRequestBuilder fallback(int resId) {
            // Because fallback and error share one field, this overwrites any error image set
            // earlier.
            return error(resId);
        }

        public ImageRequestBuilder fallback(Drawable drawable) {
            return error(drawable);
        }

        // ---- how it is shown ----

        public ImageRequestBuilder centerCrop() {
            // Does not clear fitCenter, fitXY or circle.
            this.centerCrop = true;
            return this;
        }

        public ImageRequestBuilder fitCenter() {
            this.fitCenter = true;
            return this;
        }

        public ImageRequestBuilder crop() {
            return centerCrop();
        }

        public ImageRequestBuilder circleCrop() {
            this.circle = true;
            return this;
        }

        public ImageRequestBuilder asCircle() {
            return circleCrop();
        }

        public ImageRequestBuilder circle() {
            return circleCrop();
        }

        public ImageRequestBuilder setCircle() {
            return circleCrop();
        }

        public ImageRequestBuilder setIsCircle() {
            return circleCrop();
        }

        /** Kotlin reads this as the property {@code isCircle}: the builder, now cropping to a circle. */
        public ImageRequestBuilder isCircle() {
            return circleCrop();
        }

        /** Kotlin reads this as the property {@code isBlur}: the builder, now blurring the image. */
        public ImageRequestBuilder getIsBlur() {
            this.blur = true;
            return this;
        }

        /** Stretches the image to the view's bounds (the view's FIT_XY scale type), without cropping. */
        public ImageRequestBuilder fitXY() {
            this.fitXY = true;
            return this;
        }

        /** Crops like centerCrop but keeps the top of the image. */
        public ImageRequestBuilder fitTopCenter() {
            // Writes the same cropType field as transformType and cropType, so the last of the
            // three calls wins.
            return transformType(TransformType.TOP);
        }

        public ImageRequestBuilder transformType(TransformType type) {
            this.cropType = type;
            return this;
        }

        /** Rounded corners with the radius in dp. */
        public ImageRequestBuilder roundRadiusDp(int radiusDp) {
            // Kept apart from roundRadius; the five alias names below, roundCorners() and
            // transform(int) all end here.
            this.roundRadiusDp = radiusDp;
            return this;
        }

        public ImageRequestBuilder cornerRadius(int radiusDp) {
            return roundRadiusDp(radiusDp);
        }

        public ImageRequestBuilder roundCorner(int radiusDp) {
            return roundRadiusDp(radiusDp);
        }

        public ImageRequestBuilder radius(int radiusDp) {
            return roundRadiusDp(radiusDp);
        }

        public ImageRequestBuilder borderRadius(int radiusDp) {
            return roundRadiusDp(radiusDp);
        }

        public ImageRequestBuilder setRoundRadius(int radiusDp) {
            return roundRadiusDp(radiusDp);
        }

        /** Rounded corners of the lists' usual radius, 4dp. */
        public ImageRequestBuilder roundCorners() {
            return roundRadiusDp(4);
        }

        /** Rounded corners with the radius in pixels. */
        public ImageRequestBuilder roundCorners(int radius) {
            // Leaves roundMargin and cornerType as they were, so an earlier three-argument call
            // still applies to them.
            this.roundRadius = radius;
            return this;
        }

        public ImageRequestBuilder roundCorners(int radius, int margin, CornerType cornerType) {
            this.roundRadius = radius;
            this.roundMargin = margin;
            // A null corner type falls back to ALL, which keeps the field non-null.
            this.cornerType = cornerType == null ? CornerType.ALL : cornerType;
            return this;
        }

        public ImageRequestBuilder cropType(TransformType type) {
            this.cropType = type;
            return this;
        }

        public ImageRequestBuilder transform(Transformation<Bitmap> transformation) {
            // Appends without checking for duplicates, and transformations keep the order in which
            // they were added.
            this.transformations.add(transformation);
            return this;
        }

        /** Rounds the corners by radiusDp; transformType picks the part of the image kept. */
        public ImageRequestBuilder transform(int radiusDp) {
            return roundRadiusDp(radiusDp);
        }

        /**
         * holderImage sets the same placeholder fields as placeholder.
         */
        public ImageRequestBuilder holderImage(int resId) {
            return placeholder(resId);
        }

        public ImageRequestBuilder holderImage(Drawable drawable) {
            return placeholder(drawable);
        }

        public ImageRequestBuilder dontAnimate() {
            this.dontAnimate = true;
            return this;
        }

        /**
         * fadeIn and crossFade set the same flag; dontAnimate is a separate flag, and the builder
         * allows both to be set.
         */
        public ImageRequestBuilder fadeIn() {
            return crossFade();
        }

        public ImageRequestBuilder crossFade() {
            this.crossFade = true;
            return this;
        }

        public ImageRequestBuilder skipMemoryCache() {
            this.skipMemoryCache = true;
            return this;
        }

        /**
         * Unlike the no-argument form, this can turn the flag back off.
         */
        public ImageRequestBuilder skipMemoryCache(boolean skip) {
            this.skipMemoryCache = skip;
            return this;
        }

        public ImageRequestBuilder asBitmap() {
            this.asBitmap = true;
            return this;
        }

        public ImageRequestBuilder asGif() {
            this.asGif = true;
            return this;
        }

        public ImageRequestBuilder cacheStrategy(CacheStrategy strategy) {
            this.cacheStrategy = strategy;
            return this;
        }

        public ImageRequestBuilder useDiskCache() {
            return cacheStrategy(CacheStrategy.ALL);
        }

        public ImageRequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
            // A null DiskCacheStrategy leaves no strategy chosen instead of calling
            // toCacheStrategy on it.
            return cacheStrategy(strategy == null ? null : strategy.toCacheStrategy());
        }

        /** 0 all, 1 none, 2 source, 3 result: the order of {@link CacheStrategy}. */
        public ImageRequestBuilder setCacheStrategy(int strategy) {
            // Indexes by ordinal, so reordering CacheStrategy's constants changes what each number
            // means.
            CacheStrategy[] values = CacheStrategy.values();
            // A number outside the constants, such as -1, gives null instead of throwing
            // ArrayIndexOutOfBoundsException.
            return cacheStrategy(strategy >= 0 && strategy < values.length ? values[strategy] : null);
        }

        public ImageRequestBuilder decodeFormat(DecodeFormat format) {
            this.decodeFormat = format;
            return this;
        }

        public ImageRequestBuilder format(DecodeFormat format) {
            return decodeFormat(format);
        }

        /** A video file's frame as its thumbnail: Glide decodes local videos when asked for a bitmap. */
        public ImageRequestBuilder asVideoThumbnail() {
            return asBitmap();
        }

        /** The loader's default look: center-cropped over the light grey placeholder. */
        public ImageRequestBuilder defaultOptions() {
            // centerCrop is set every time, even when a placeholder was already given.
            centerCrop();
            // Adds the grey placeholder only when neither placeholder field is set, so calling
            // this after placeholder keeps the caller's choice. If this is called first, a later
            // placeholder(int) leaves the grey drawable in place beside the resource.
            if (placeholderDrawable == null && placeholderRes == 0) {
                placeholder(new ColorDrawable(DEFAULT_PLACEHOLDER_COLOR));
            }
            return this;
        }

        /**
         * Glide keeps a request with its view and frees it with the view's page, so this and
         * {@link #setIsAutoRelease()} need nothing more.
         */
        public ImageRequestBuilder hierarchy() {
            return this;
        }

        public ImageRequestBuilder setIsAutoRelease() {
            return this;
        }

        /** Glide shows an image once it is decoded whole; nothing to set. */
        public ImageRequestBuilder progressiveRendering() {
            return this;
        }

        public ImageRequestBuilder applyDefaultOptions() {
            return defaultOptions();
        }

        public ImageRequestBuilder applyDefaults() {
            return defaultOptions();
        }

        public ImageRequestBuilder override(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public ImageRequestBuilder size(int width, int height) {
            return override(width, height);
        }

        /** Loads the image at the size of its view rather than at its original size. */
        public ImageRequestBuilder resize() {
            this.resize = true;
            return this;
        }

        public ImageRequestBuilder thumbnail(float sizeMultiplier) {
            this.thumbnail = sizeMultiplier;
            return this;
        }

        @SuppressWarnings("unchecked")
        public ImageRequestBuilder listener(RequestListener<?, ?> listener) {
            // The cast is unchecked because generics are erased at run time, so any
            // RequestListener passes here whatever model type it was written for.
            this.listener = (RequestListener<Object, ?>) listener;
            return this;
        }

        public ImageRequest build() {
            // Each call makes a new request from the builder's current values, and the builder can
            // go on being changed and built again.
            return new ImageRequest(this);
        }

        // the short names some callers use: a(url), a(view), b() to build

        public ImageRequestBuilder a(String url) {
            // a(String) and a(ImageView) differ only by argument type: the first sets the source
            // and the second sets the view.
            return url(url);
        }

        public ImageRequestBuilder a(ImageView imageView) {
            return into(imageView);
        }

        public ImageRequest b() {
            return build();
        }
    }

    /** The same builder under its shorter name. */
    public static class Builder extends ImageRequestBuilder {
        /**
         * Adds nothing, so every setter still returns ImageRequestBuilder rather than Builder.
         */
        public Builder() {
        }
    }
}
