/*
 * Plain data holder for one chat message: ids, sender and recipient, text and media fields,
 * location, timing, read and delivery state, and mention data. Private fields are reached through
 * getters and setters that do no checks or conversion, and three public fields are used directly.
 * Because the class is Serializable, every field except the transient media reference travels with
 * a serialized copy.
 */
package cn.branonex.dratetia.model.message;

import java.io.Serializable;
import java.util.List;

/**
 * One chat message, private or group, as the chat database and the IM service keep it.
 */
public class ChattingMessageModel implements Serializable {

    /**
     * id and serverId are independent longs. Nothing here links them, and both are 0 until set.
     */
    private long id;
    /**
     * Marked transient, so Java serialization skips it and a deserialized copy has it null. Gson
     * also skips transient fields by default, so the field must be set again after either route.
     */
    private transient com.branonex.libries.send.model.Media nativeMedia;
    private long serverId;
    /**
     * type, subType and msgSubType are raw ints with no range checks here, and each defaults to 0.
     */
    private int type;
    private int subType;
    private int msgSubType;
    private String from_user_id;
    private String to_user_id;
    private String nick;
    private String text;
    private String content;
    private String url;
    private String thumb_url;
    private String file_path;
    private String source_text;
    private String duration;
    private String address;
    /**
     * Coordinates are held as text, so readers must parse them. lat/lng and userLat/userLng are
     * two separate pairs, and nothing here ties one pair to the other.
     */
    private String lat;
    private String lng;
    private String userLat;
    private String userLng;
    private String emojiPackageId;
    private long create_time;
    private int status;
    /**
     * An int rather than a boolean, so any value, not only 0 or 1, is stored and returned
     * unchanged.
     */
    private int is_read;
    /**
     * disAlert, disBadge and hasAt have getters but no setters. Only deserialization or reflection
     * can fill them, never callers of this class.
     */
    private int disAlert;
    private int disBadge;
    private boolean hasAt;
    /**
     * The list is stored and returned by reference, so changes made through one holder are seen by
     * all the others.
     */
    private List<String> atUids;
    /**
     * These public fields have no accessors and stay false or 0 until assigned.
     */
    public boolean isStranger;
    public int nCode;
    public int sCode;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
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

    public int getMsgSubType() {
        return msgSubType;
    }

    public void setMsgSubType(int msgSubType) {
        this.msgSubType = msgSubType;
    }

    public String getFrom_user_id() {
        return from_user_id;
    }

    public void setFrom_user_id(String from_user_id) {
        this.from_user_id = from_user_id;
    }

    public String getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getSource_text() {
        return source_text;
    }

    public void setSource_text(String source_text) {
        this.source_text = source_text;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getUserLat() {
        return userLat;
    }

    public void setUserLat(String userLat) {
        this.userLat = userLat;
    }

    public String getUserLng() {
        return userLng;
    }

    public void setUserLng(String userLng) {
        this.userLng = userLng;
    }

    public String getEmojiPackageId() {
        return emojiPackageId;
    }

    public void setEmojiPackageId(String emojiPackageId) {
        this.emojiPackageId = emojiPackageId;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    /** The voice clip the chat list plays for this message; kept in memory only. */
    public com.branonex.libries.send.model.Media getNativeMedia() {
        return nativeMedia;
    }

    public void setNativeMedia(com.branonex.libries.send.model.Media nativeMedia) {
        this.nativeMedia = nativeMedia;
    }

    public int getDisAlert() {
        return disAlert;
    }

    public int getDisBadge() {
        return disBadge;
    }

    public boolean isHasAt() {
        return hasAt;
    }

    public List<String> getAtUids() {
        return atUids;
    }

    public void setAtUids(List<String> atUids) {
        this.atUids = atUids;
    }

}
