package cn.branonex.dratetia.ui.forum.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.e.a.b.c_2;

import cn.branonex.dratetia.R;

/**
 * The image loader's display options for the forum's pictures: a grey placeholder while loading,
 * for an empty url and on failure (the default avatar for user pictures), kept in memory and on
 * disk.
 */
public class ImageOptions {

    private static final int GRAY = -1447447;

    private static c_2 defaultOptions;
    private static c_2 avatarOptions;

    public static synchronized c_2 defaultOptions() {
        if (defaultOptions == null) {
            defaultOptions = build(new ColorDrawable(GRAY));
        }
        return defaultOptions;
    }

    public static synchronized c_2 avatarOptions() {
        if (avatarOptions == null) {
            avatarOptions = new c_2.a_2()
                    .a(R.drawable.forum_detail_follow_item_default_avatar)
                    .b(R.drawable.forum_detail_follow_item_default_avatar)
                    .c(R.drawable.forum_detail_follow_item_default_avatar)
                    .b(true)
                    .d(true)
                    .a();
        }
        return avatarOptions;
    }

    /** The options with one drawable as the placeholder, the empty-url and the failure image. */
    public static c_2 create(int drawableId) {
        return new c_2.a_2().a(drawableId).b(drawableId).c(drawableId).b(true).d(true).a();
    }

    public static c_2 createDefault() {
        return defaultOptions();
    }

    public static c_2 getDefaultOptions() {
        return defaultOptions();
    }

    public static c_2 getDefault() {
        return defaultOptions();
    }

    public static c_2 getDisplayOptions() {
        return defaultOptions();
    }

    public static c_2 createDisplayOptions() {
        return defaultOptions();
    }

    public static c_2 getImageOptions() {
        return defaultOptions();
    }

    public static c_2 getPicOptions() {
        return defaultOptions();
    }

    public static c_2 getVideoCoverOptions() {
        return defaultOptions();
    }

    public static c_2 forumOptions() {
        return defaultOptions();
    }

    public static c_2 getLogoOptions() {
        return defaultOptions();
    }

    public static c_2 getAvatarOptions() {
        return avatarOptions();
    }

    public static c_2 getGoodsOptions() {
        return defaultOptions();
    }

    public static c_2 getOptions(int drawableId) {
        return create(drawableId);
    }

    private static c_2 build(Drawable placeholder) {
        return new c_2.a_2().a(placeholder).b(placeholder).c(placeholder).b(true).d(true).a();
    }
}
