/*
 * Holds the fields that the Common*Item subclasses share: id, content, link, admire and comment
 * counts as strings, and the author. CommonImgItem, CommonSecondCarItem and CommonTagItem add
 * their own fields, while the question and text items add none.
 */
package com.dratetia.libraries.clcommunity.model.feature;

import com.dratetia.libraries.clcommunity.model.forum.TopicUser;

/**
 * 专题中的一项内容
 */
public class BaseFeature {
    public String id;
    public String content;
    public String link;
    /**
     * Both counts are strings, so increment or compare them only after parsing.
     */
    public String admireNum;
    public String commentNum;
    public TopicUser user;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAdmireNum() {
        return admireNum;
    }

    public void setAdmireNum(String admireNum) {
        this.admireNum = admireNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public TopicUser getUser() {
        return user;
    }

    public void setUser(TopicUser user) {
        this.user = user;
    }

}
