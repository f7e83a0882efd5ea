package cn.branonex.dratetia.ui.forum.utils;

import android.content.Context;
import android.text.TextUtils;

import com.branonex.libries.send.content.ContentExtractor;
import com.branonex.libries.send.model.Media;

import cn.branonex.dratetia.model.forum.TopicImageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum editors' checks before sending (the send library's: a title of at most 20 characters,
 * text of at most 2000, and a reply needs text, a picture or a voice clip) and the topic kinds
 * and states the lists treat apart.
 */
public class ForumTypeUtils {

    /** Bit 0x1 of topic_status: the topic waits for review and is not shown in lists yet. */
    public static final int STATUS_IN_REVIEW = 0x1;
    /** The activity (活动) topics: their floors are managed on the activity page, not here. */
    public static final int TYPE_ACTIVITY = 5;

    public static boolean validate(Context context, String title, String content) {
        return ContentExtractor.checkContent(context, title, content);
    }

    public static boolean validate(Context context, String content, List<TopicImageModel> images, Media voice) {
        return ContentExtractor.checkContent(context, content, images, voice);
    }

    /** The reply check with the pictures as files or urls. */
    public static boolean checkContent(Context context, String content, List<String> imageUris, Media voice) {
        List<TopicImageModel> images = new ArrayList<>();
        if (imageUris != null) {
            for (String uri : imageUris) {
                if (!TextUtils.isEmpty(uri)) {
                    images.add(new TopicImageModel(uri, null));
                }
            }
        }
        return ContentExtractor.checkContent(context, content, images, voice);
    }

    public static boolean isVisibleStatus(int topicStatus) {
        return (topicStatus & STATUS_IN_REVIEW) == 0;
    }

    public static boolean isRestrictedType(int topicType) {
        return topicType == TYPE_ACTIVITY;
    }

    public static boolean isReplyDisabled(int topicType) {
        return topicType == TYPE_ACTIVITY;
    }
}
