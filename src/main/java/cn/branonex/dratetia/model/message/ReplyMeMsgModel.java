package cn.branonex.dratetia.model.message;

import com.branonex.libries.send.model.Media;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;

/**
 * A reply to the signed-in user: the reply (post) in a topic (tid, topic), the user's own words it
 * answers (quote) and when it came (ctime, seconds).
 */
public class ReplyMeMsgModel {

    private String tid;
    private String ctime;
    private ForumTopicModel topic;
    private ReplyToMeModel post;
    private Quote quote;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public ForumTopicModel getTopic() {
        return topic;
    }

    public void setTopic(ForumTopicModel topic) {
        this.topic = topic;
    }

    public ReplyToMeModel getPost() {
        return post;
    }

    public void setPost(ReplyToMeModel post) {
        this.post = post;
    }

    public Quote getQuote() {
        return quote;
    }

    public void setQuote(Quote quote) {
        this.quote = quote;
    }

    /**
     * The words replied to: their author, text, number of pictures (as text) and voice.
     */
    public static class Quote {
        public String uid;
        public String content;
        public String imgs;
        public Media media;
    }
}
