package com.dratetia.clshare.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dratetia.clshare.core.ShareCallback;
import com.dratetia.clshare.core.ShareChecker;
import com.dratetia.clshare.core.ShareManager;
import com.dratetia.clshare.information.ShareInfoModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.branonex.dratetia.common.share.model.ShareContent;

/**
 * The share entry that takes plain content (title, description, link, picture): it is set up once
 * with {@link #init} and shares through ShareManager.
 */
public class CLShare {

    public static final CLShare ins = new CLShare();

    private CLShare() {
    }

    public static CLShare getInstance() {
        return ins;
    }

    public void init(ShareChecker config) {
        ShareManager.getInstance().init(config);
    }

    /** The set-up given to init; ShareManager throws until there is one. */
    public ShareChecker getConfig() {
        return ShareManager.getInstance().getConfig();
    }

    public void share(Activity activity, int platform, ShareContent content, ShareCallback callback) {
        ShareInfoModel info = toInfo(activity, content);
        ShareManager.getInstance().doShare(activity, platform, info == null ? new ShareInfoModel() : info, callback);
    }

    public void auth(Activity activity, int platform, ShareCallback callback) {
        ShareManager.getInstance().doAuth2(activity, platform, callback);
    }

    /** Drops the current share, so its later results reach no one. */
    public void release() {
        ShareManager.getInstance().reset();
    }

    /**
     * Puts the content in ShareInfoModel's fields as the app's providers do (picture in title,
     * title in text, description in imageUrl, link in thumbUrl). A drawable picture is written to
     * the share cache first, since the platforms take files.
     */
    static ShareInfoModel toInfo(Context context, String title, String description, String url,
                                 String imageUrl, int imageRes) {
        ShareInfoModel info = new ShareInfoModel();
        String image = imageUrl;
        if (imageRes > 0 && context != null) {
            String path = saveResource(context, imageRes);
            if (path != null) {
                image = path;
            }
        }
        info.setTitle(image);
        info.setText(title);
        info.setImageUrl(description);
        info.setThumbUrl(url);
        return info;
    }

    private static ShareInfoModel toInfo(Context context, ShareContent content) {
        if (content == null) {
            return null;
        }
        return toInfo(context, content.getTitle(), content.getDescription(), content.getUrl(),
                content.getImageUrl(), content.getImageRes());
    }

    private static String saveResource(Context context, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "clshare");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "res_" + resId + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
