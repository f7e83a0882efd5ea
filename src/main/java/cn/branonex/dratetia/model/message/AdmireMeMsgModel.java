package cn.branonex.dratetia.model.message;

import java.io.Serializable;

/**
 * A "liked my topic" message: who liked it, the topic and the time (seconds, as text).
 */
public class AdmireMeMsgModel implements Serializable {

    private String admire_uid;
    private String tid;
    private String ctime;

    public String getAdmire_uid() {
        return admire_uid;
    }

    public String getTid() {
        return tid;
    }

    public String getCtime() {
        return ctime;
    }

}
