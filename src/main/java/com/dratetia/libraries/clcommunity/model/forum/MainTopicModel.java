/*
 * Extends BaseMainModel with the fields a topic row shows: the author, tags, admire and post
 * counts held as strings, flags held as ints, and a few replies. Gson fills inherited and own
 * fields from the same JSON object, and FeedItem builds one of these when a row's type is 4. The
 * nested Reply, HotPostItem and HotPostModel carry replies and hot comments, and TopicItem has no
 * fields.
 */
package com.dratetia.libraries.clcommunity.model.forum;

import com.dratetia.libraries.clcommunity.model.chelunhui.TagWrapper;
import cn.branonex.dratetia.model.UserInfo;
import java.util.List;

/**
 * 列表中的一条话题
 */
public class MainTopicModel extends BaseMainModel {
    public TopicUser user;
    public List<TagWrapper> tags;
    /**
     * Counts arrive as strings, so any arithmetic needs parsing first; they are null when absent.
     */
    public String admires;
    public String posts;
    public int is_admire;
    /**
     * This flag is an int, while Reply.good_answer is a string.
     */
    public int good_answer;
    public String ctime;
    public String city_name;
    public String classify;
    public List<Reply> replys;
    public String tag_txt;
    public String tag_url;
    public int if_perfect;
    /**
     * A plain boolean with no JSON-specific handling; it stays false unless the JSON or a setter
     * sets it.
     */
    public boolean showQuestionerInfo;

    public TopicUser getUser() {
        return user;
    }

    public void setUser(TopicUser user) {
        this.user = user;
    }

    public List<TagWrapper> getTags() {
        return tags;
    }

    public void setTags(List<TagWrapper> tags) {
        this.tags = tags;
    }

    public String getAdmires() {
        return admires;
    }

    public void setAdmires(String admires) {
        this.admires = admires;
    }

    public String getPosts() {
        return posts;
    }

    public void setPosts(String posts) {
        this.posts = posts;
    }

    public int getIs_admire() {
        return is_admire;
    }

    public void setIs_admire(int is_admire) {
        this.is_admire = is_admire;
    }

    public int getGood_answer() {
        return good_answer;
    }

    public void setGood_answer(int good_answer) {
        this.good_answer = good_answer;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public List<Reply> getReplys() {
        return replys;
    }

    public void setReplys(List<Reply> replys) {
        this.replys = replys;
    }

    /**
     * These two read and write the src_url inherited from BaseMainModel, which is the same value
     * getFinalLink returns, so setting it here changes where a tap goes.
     */
    public String getSrc_url() {
        return src_url;
    }

    public void setSrc_url(String src_url) {
        this.src_url = src_url;
    }

    public String getTag_txt() {
        return tag_txt;
    }

    public void setTag_txt(String tag_txt) {
        this.tag_txt = tag_txt;
    }

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    public int getIf_perfect() {
        return if_perfect;
    }

    public void setIf_perfect(int if_perfect) {
        this.if_perfect = if_perfect;
    }

    public boolean getShowQuestionerInfo() {
        return showQuestionerInfo;
    }

    public void setShowQuestionerInfo(boolean showQuestionerInfo) {
        this.showQuestionerInfo = showQuestionerInfo;
    }


    /**
     * 话题下的一条回答；标记为 "1" 时分别是最佳、官方推荐、公开回答
     */
    public static class Reply {
        /**
         * The reply's author uses UserInfo, not the TopicUser that the topic's own user field
         * uses.
         */
        public UserInfo user;
        public String pid;
        public String content;
        public String ctime;
        /**
         * The three flags are strings, so compare them as text; a missing flag is null.
         */
        public String good_answer;
        public String official_answer;
        public String public_answer;
    }

    /**
     * 推荐流中话题卡片行的类型：相连的话题卡片之间不留间隔
     */
    public static class TopicItem {
    }

    /**
     * 热门评论：话题下的一条评论（作者、内容及其所在话题与楼层）
     */
    public static class HotPostItem {
        public TopicUser user;
        public String content;
        public String tid;
        public String pid;
    }

    /**
     * 推荐流中的热门评论卡
     */
    public static class HotPostModel extends HotPostItem {
    }
}
