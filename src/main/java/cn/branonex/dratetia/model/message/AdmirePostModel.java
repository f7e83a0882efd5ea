package cn.branonex.dratetia.model.message;

public class AdmirePostModel {
    public String at_friend;
    public String content;
    public String oid;
    public String pid;
    public String quote_pid;
    public String quote_uid;
    public String tid;
    public String type;
    public String uid;
}
