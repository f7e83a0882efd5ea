package cn.branonex.dratetia.model.message;

public class VoteMeModel {
    public String admin_id;
    public String apply_id;
    public String completed;
    public String cond;
    public String content;
    public String created;
    public String id;
    public String img;
    public String is_push;
    public String jump_url;
    public String last_sent_uid;
    public String proper;
    public String push_content;
    public String status;
    public String type;
    public String user_count;
}
