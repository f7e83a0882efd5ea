package cn.branonex.dratetia.model.message;

/**
 * One forum notice: who sent it, its text and picture, the forum it is about, and for the notices that
 * ask for an answer (joining, chairman change) the answer given so far (join "0" none, "1" agreed).
 */
public class ForumMsgModel {

    private String notify_id;
    private String type;
    private String fid;
    private String send_uid;
    private String send_name;
    private String send_avatar;
    private String content;
    private String ctime;
    private String img;
    private String width;
    private String height;
    private String jump_url;
    private String user_count;
    private String join;

    public String getNotify_id() {
        return notify_id;
    }

    public String getType() {
        return type;
    }

    public String getFid() {
        return fid;
    }

    public String getSend_uid() {
        return send_uid;
    }

    public String getSend_name() {
        return send_name;
    }

    public String getSend_avatar() {
        return send_avatar;
    }

    public String getContent() {
        return content;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getImg() {
        return img;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getUser_count() {
        return user_count;
    }

    public String getJoin() {
        return join;
    }

    public void setJoin(String join) {
        this.join = join;
    }
}
