package cn.branonex.dratetia.model.message;

import java.io.Serializable;

/**
 * A "liked my reply" message: who liked it, the reply, its topic and the time (seconds, as text).
 */
public class AdmireMePostModel implements Serializable {

    private String uid;
    private String pid;
    private String tid;
    private String ctime;

    public String getUid() {
        return uid;
    }

    public String getPid() {
        return pid;
    }

    public String getTid() {
        return tid;
    }

    public String getCtime() {
        return ctime;
    }

}
