package cn.branonex.dratetia.model.message;

public class AdmireUserModel {
    public String ctime;
    public String from_uid;
    public String id;
    public String status;
    public String uid;
    public String user_type;
}
