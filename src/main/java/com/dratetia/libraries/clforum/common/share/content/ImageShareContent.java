package com.dratetia.libraries.clforum.common.share.content;

import com.dratetia.libraries.clforum.common.share.ShareData;
import com.dratetia.libraries.clforum.common.share.TopicShareContent;

/** Shares one picture of a topic: the picture, with the topic's title and page. */
public class ImageShareContent extends ShareData {

    public ImageShareContent(String imageUrl, String tid, String title) {
        super("分享到", TopicShareContent.topicContent(imageUrl, tid, title));
    }
}
