package cn.branonex.dratetia.model.message;

import java.io.Serializable;

/**
 * A system message: its type, text, creation time (seconds, as text, until the list shows it as a
 * friendly time), the sending admin, an optional picture with its size, and the link it opens.
 */
public class SysMsgModel implements Serializable {

    private String type;
    private String content;
    private String created;
    private String admin_id;
    private String admin_name;
    private String admin_avatar;
    private String pic;
    private String width;
    private String height;
    private String jump_url;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getAdmin_id() {
        return admin_id;
    }

    public String getAdmin_name() {
        return admin_name;
    }

    public String getAdmin_avatar() {
        return admin_avatar;
    }

    public String getPic() {
        return pic;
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

}
