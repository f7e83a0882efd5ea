package cn.branonex.dratetia.ui.forum.utils;

import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.ui.forum.util.ForumImageHelper;

/**
 * The user-row pictures under the names the screens call them: the avatar, the certified car
 * logo (shown at the given height, its width following the logo's shape; hidden when the user is
 * not certified), the level text and the gif test. The work is ForumImageHelper's.
 */
public class AvatarLoader {

    public static void load(ImageView view, String url) {
        ForumImageHelper.loadAvatar(view, url);
    }

    public static void loadAvatar(ImageView view, String url) {
        ForumImageHelper.loadAvatar(view, url);
    }

    public static void display(ImageView view, String url) {
        ForumImageHelper.loadAvatar(view, url);
    }

    public static void showCarLogo(ImageView view, boolean certified, String logoUrl, float height,
                                   ForumImageHelper.OnSizeChangedListener listener) {
        ForumImageHelper.loadImageWithRatio(view, certified, logoUrl, height, listener);
    }

    public static void showCarIcon(ImageView view, boolean certified, String logoUrl, float height,
                                   ForumImageHelper.OnSizeChangedListener listener) {
        ForumImageHelper.loadImageWithRatio(view, certified, logoUrl, height, listener);
    }

    /** The mark beside a manager's name: the car logo, shown for the certified (not by sex). */
    public static void setAuthIcon(ImageView view, boolean isWoman, String logoUrl, float height,
                                   ForumImageHelper.OnSizeChangedListener listener) {
        ForumImageHelper.loadImageWithRatio(view, true, logoUrl, height, listener);
    }

    public static void showLevel(TextView view, String level) {
        ForumImageHelper.setLevelText(view, NumberUtils.parseInt(level));
    }

    public static void showLevel(TextView view, int level) {
        ForumImageHelper.setLevelText(view, level);
    }

    public static void setLevel(TextView view, String level) {
        showLevel(view, level);
    }

    public static void setLevel(TextView view, int level) {
        showLevel(view, level);
    }

    public static boolean isGif(String path) {
        return ForumImageHelper.isGifUrl(path);
    }
}
