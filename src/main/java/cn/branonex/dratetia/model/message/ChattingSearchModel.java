/*
 * Mutable bean for one row of chat-history search results, filled through setters. It holds the
 * peer's id, name, avatar and level, the matched text, one message id with a count of matches, and
 * the conversation's type and subtype. Unlike the other chat models here it is not Serializable.
 */
package cn.branonex.dratetia.model.message;

/**
 * One search hit in the chat history: the peer, the matching text and how many messages matched.
 */
public class ChattingSearchModel {

    private String userId;
    private String userName;
    private String userAvatar;
    private int userLevel;
    private String msgContent;
    /**
     * Holds a single message id even when msgCount is above one; nothing in this class ties the
     * two values together.
     */
    private long msgId;
    private int msgCount;
    /**
     * type and subType are raw ints with no checks, and both default to 0.
     */
    private int type;
    private int subType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

}
