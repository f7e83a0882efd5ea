/*
 * Builds the ShareContent that a topic share sends; ImageShareContent uses it too, passing the URL
 * of one picture.
 */
package com.dratetia.libraries.clforum.common.share;

import com.dratetia.libraries.clcommunity.api.ApiConfig;

import cn.branonex.dratetia.common.share.model.ShareContent;

/** Shares a topic: its title, its cover picture and the topic's web page. */
public class TopicShareContent extends ShareData {

    public TopicShareContent(String imageUrl, String tid, String title) {
        super("分享到", topicContent(imageUrl, tid, title));
    }

    /**
     * The title and the text are both the topic's title. The link is the community base URL, then
     * the page path, then tid, so tid "123" gives baseUrl() + "web/byctime?tid=123".
     */
    public static ShareContent topicContent(String imageUrl, String tid, String title) {
        ShareContent content = new ShareContent();
        content.setTitle(title);
        content.setContent(title);
        content.setImageUrl(imageUrl);
        content.setUrl(ApiConfig.baseUrl() + "web/byctime?tid=" + tid);
        return content;
    }
}
