/*
 * Hands out the image loader's display options for forum pictures. Two shared option sets, the
 * grey default and the avatar one, are each built on first request and then reused. Every named
 * getter returns one of those two instances. Only create, and getOptions which calls it, build a
 * fresh set from a drawable id on each call.
 */
package cn.branonex.dratetia.ui.forum.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import cn.branonex.dratetia.R;

/**
 * The image loader's display options for the forum's pictures: a grey placeholder while loading,
 * for an empty url and on failure (the default avatar for user pictures), kept in memory and on
 * disk.
 */
public class ImageOptions {

    /**
     * Passed to ColorDrawable as a colour int; the grey placeholder of the default set.
     */
    private static final int GRAY = -1447447;

    /**
     * Null until defaultOptions() first runs; only defaultOptions() assigns it, under the class
     * lock.
     */
    private static DisplayImageOptions defaultOptions;
    private static DisplayImageOptions avatarOptions;

    /**
     * Synchronized so that two threads asking for the first time cannot both see null and each
     * build their own instance.
     */
    public static synchronized DisplayImageOptions defaultOptions() {
        if (defaultOptions == null) {
            defaultOptions = build(new ColorDrawable(GRAY));
        }
        return defaultOptions;
    }

    /**
     * Same lazy, locked pattern as defaultOptions(), using the default avatar drawable for
     * loading, empty url and failure.
     */
    public static synchronized DisplayImageOptions avatarOptions() {
        if (avatarOptions == null) {
            avatarOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.forum_detail_follow_item_default_avatar)
                    .showImageForEmptyUri(R.drawable.forum_detail_follow_item_default_avatar)
                    .showImageOnFail(R.drawable.forum_detail_follow_item_default_avatar)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }
        return avatarOptions;
    }

    /** The options with one drawable as the placeholder, the empty-url and the failure image. */
    public static DisplayImageOptions create(int drawableId) {
        // Not cached, so each call, for example once per list row, builds a new options object.
        return new DisplayImageOptions.Builder().showImageOnLoading(drawableId).showImageForEmptyUri(drawableId).showImageOnFail(drawableId).cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * Each alias from here to getGoodsOptions returns the shared default instance, except
     * getAvatarOptions, which returns the shared avatar instance.
     */
    public static DisplayImageOptions createDefault() {
        return defaultOptions();
    }

    public static DisplayImageOptions getDefaultOptions() {
        return defaultOptions();
    }

    public static DisplayImageOptions getDefault() {
        return defaultOptions();
    }

    public static DisplayImageOptions getDisplayOptions() {
        return defaultOptions();
    }

    public static DisplayImageOptions createDisplayOptions() {
        return defaultOptions();
    }

    public static DisplayImageOptions getImageOptions() {
        return defaultOptions();
    }

    public static DisplayImageOptions getPicOptions() {
        return defaultOptions();
    }

    public static DisplayImageOptions getVideoCoverOptions() {
        return defaultOptions();
    }

    public static DisplayImageOptions forumOptions() {
        return defaultOptions();
    }

    public static DisplayImageOptions getLogoOptions() {
        return defaultOptions();
    }

    public static DisplayImageOptions getAvatarOptions() {
        return avatarOptions();
    }

    public static DisplayImageOptions getGoodsOptions() {
        return defaultOptions();
    }

    /**
     * Same as create: a new set on every call.
     */
    public static DisplayImageOptions getOptions(int drawableId) {
        return create(drawableId);
    }

    /**
     * Takes a Drawable rather than a resource id; in this class it builds only the shared default
     * set.
     */
    private static DisplayImageOptions build(Drawable placeholder) {
        return new DisplayImageOptions.Builder().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder).cacheInMemory(true).cacheOnDisk(true).build();
    }
}
