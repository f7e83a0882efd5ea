/*
 * Static helpers for chat messages: they find the other party's id by comparing against the stored
 * uid, give a preview string per message type, and move photo URLs between absolute and
 * server-relative form.
 */
package cn.branonex.dratetia.ui.message.chat;

import android.content.Context;
import android.text.TextUtils;

import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.app.ServerUrls;
import cn.branonex.dratetia.model.message.ChattingMessageModel;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

import com.dratetia.support.config.ConfigManager;

public class ChatMessageUtils {

    /**
     * Only sub-type 0 has a peer; other sub-types, or no logged-in user, give null.
     */
    public static String getPeerUserId(Context context, ChattingMessageModel model) {
        if (model.getMsgSubType() == 0) {
            return resolvePeerId(context, model.getFrom_user_id(), model.getTo_user_id());
        }
        return null;
    }

    /**
     * Accepts values above 0 or below -100, so "42" and "-101" pass, while "0", "-100", empty text
     * and anything Long.valueOf rejects return false.
     */
    public static boolean isNumericId(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        try {
            long value = Long.valueOf(id);
            return value > 0 || value < -100L;
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Returns whichever id is not the stored uid, defaulting to fromId when neither matches; null
     * when no uid is stored, so isSameId never gets an empty left side here.
     */
    public static String resolvePeerId(Context context, String fromId, String toId) {
        String myId = UserPrefs.getUid(context);
        if (TextUtils.isEmpty(myId)) {
            return null;
        }
        if (isSameId(myId, fromId)) {
            return toId;
        }
        return fromId;
    }

    public static boolean isSameId(String left, String right) {
        return left.equals(right);
    }

    /**
     * For sub-type 0, types 0 and 50 return the text and types 1 to 5 a fixed bracketed label; any
     * other type or sub-type gives an empty string.
     */
    public static String getMessagePreview(ChattingMessageModel model) {
        if (0 == model.getMsgSubType()) {
            int messageType = model.getType();
            if (messageType == 0) {
                return model.getText();
            } else if (messageType == 1) {
                return "[图片]";
            } else if (messageType == 2) {
                return "[语音]";
            } else if (messageType == 3) {
                return "[位置]";
            } else if (messageType == 4) {
                return "[链接]";
            } else if (messageType == 5) {
                return "[动画表情]";
            } else if (messageType == 50) {
                return model.getText();
            }
        }
        return "";
    }

    /**
     * Cuts an absolute URL just after the first image extension found, tried in the order .png,
     * .jpeg, .gif, .jpg, so a URL ending in "a.jpg?w=2" ends at "a.jpg"; relative paths come back
     * unchanged, and empty input or no such extension gives an empty string.
     */
    public static String trimImageUrl(String chatPicUrl) {
        if (TextUtils.isEmpty(chatPicUrl)) {
            return "";
        }
        if (!chatPicUrl.startsWith("http://") && !chatPicUrl.startsWith("https://")) {
            return chatPicUrl;
        }
        int index = chatPicUrl.indexOf(".png");
        if (index != -1) {
            return chatPicUrl.substring(0, index + 4);
        }
        index = chatPicUrl.indexOf(".jpeg");
        if (index != -1) {
            return chatPicUrl.substring(0, index + 5);
        }
        index = chatPicUrl.indexOf(".gif");
        if (index != -1) {
            return chatPicUrl.substring(0, index + 4);
        }
        index = chatPicUrl.indexOf(".jpg");
        if (index != -1) {
            return chatPicUrl.substring(0, index + 4);
        }
        return "";
    }

    /**
     * url must be non-null; an absolute URL is trimmed and then the photo server prefix (config
     * key cl_photo_server_url, or a built-in default) is removed, so prefix plus "a.png?s=1"
     * becomes "a.png".
     */
    public static String toRelativePhotoUrl(Context context, String url) {
        if (context == null) {
            context = AppInitializer.getContext();
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return url;
        }

        String relativeUrl = trimImageUrl(url);
        String serverUrl = ConfigManager.getInstance()
                .getString("cl_photo_server_url");
        if (TextUtils.isEmpty(serverUrl)) {
            serverUrl = "https://picture.photohost.example/";
        }
        relativeUrl = relativeUrl.replace(serverUrl, "");
        return relativeUrl;
    }

    /**
     * Type 2 gets a speech URL, types 1, 3 and 4 a photo URL; other types and empty urls pass
     * through unchanged.
     */
    public static String resolveMediaUrl(Context context, int msgType, String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (context == null) {
            context = AppInitializer.getContext();
        }
        if (msgType == 2) {
            return ServerUrls.buildSpeechUrl(context, url);
        }
        if (msgType == 1 || msgType == 3 || msgType == 4) {
            return ServerUrls.buildPhotoUrl(context, url);
        }
        return url;
    }
}
